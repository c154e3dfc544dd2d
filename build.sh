# Builds the app and runs its launch test under Robolectric.
set -e
rm -rf target && mkdir target
ivy="java -jar /usr/share/java/ivy.jar"
$ivy -ivy ivy.xml -cachepath target/cp
$ivy -dependency org.jetbrains.kotlin kotlin-compiler-embeddable 1.9.24 -cachepath target/kc
cp=$(cat target/cp)
aapt2 compile --dir src/main/res -o target/res.zip
res="-R target/res.zip"
for a in $(echo $cp | tr : '\n' | grep aar$); do
  d=target/$(basename $a)
  unzip -q $a -d $d
  cp=$cp:$d/classes.jar
  [ -d $d/res ] && aapt2 compile --dir $d/res -o $d.zip && res="$res -R $d.zip"
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt2 link -I $(echo $cp | tr : '\n' | grep android-all) --manifest src/main/AndroidManifest.xml -o target/app.apk \
  --auto-add-overlay $res --java target/r --extra-packages ${pkgs#:}
rm target/r/com/dorrevan/app/R.java
java -cp $(cat target/kc) org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -cp $cp -d target/classes src
javac -cp $cp:target/classes -d target/classes $(find src/main/java target/r -name '*.java')
java -cp $cp:target/classes:src/test/resources org.junit.runner.JUnitCore com.dorrevan.app.MainActivityTest
