#!/bin/bash
# Unpacks each AAR that copy-dependencies put in $1/aars: its classes (classes.jar and libs/*.jar)
# into $1/classes, so that this module's jar carries them, and its res/ and manifest into
# $1/aar/<name>/ for aapt (app/make-r.sh), in the form that Debian's aapt v1 reads.
set -e
target="$1"
mkdir -p "$target/classes" "$target/aar"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  rm -rf "$dir"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
  done
  # aapt v1 reads values that aapt2 writes otherwise: <id name=".."/> and a format on an android: attr
  for values in "$dir"/res/values*/*.xml; do
    [ -f "$values" ] && perl -pi -e 's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g; s/(<attr name="android:[^"]*") format="[^"]*"/$1/g' "$values"
  done
done
# jiaozivideoplayer was built on the support library's appcompat; an Android build's jetifier points
# it at androidx. Its three names (app.AppCompatActivity, app.ActionBar, view.ContextThemeWrapper)
# keep their length under androidx.appcompat, so the class files stay valid when rewritten in place.
grep -rl --include='*.class' 'android/support/v7/' "$target/classes/cn/jzvd" | xargs -r perl -0777 -pi -e 's#android/support/v7/(app|view)/#androidx/appcompat/$1/#g'
exit 0
