#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go onto the
# class path (target/classes; androidx.test:monitor into target/test-classes), their res/ dirs are
# linked with the app's resources by Debian's aapt, which writes R.java and target/resources.ap_.
set -euo pipefail
T=${1:-target}
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/generated-sources/vpi/com/viewpagerindicator
res=() pkgs=()
for aar in $T/aars/*.aar; do
  d=${aar%.aar}
  [ -d "$d" ] || unzip -q -o "$aar" -d "$d"
  out=$T/classes; case "$d" in *androidx.test*) out=$T/test-classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out" -x 'META-INF/*'
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
# ViewPagerIndicator comes as an apklib (sources and res): only CirclePageIndicator and PageIndicator are built.
v=$T/aars/com.viewpagerindicator.library
[ -d "$v" ] || unzip -q -o "$v.apklib" -d "$v"
cp "$v"/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java $T/generated-sources/vpi/com/viewpagerindicator/
res+=(-S "$v/res"); pkgs+=(com.viewpagerindicator)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
