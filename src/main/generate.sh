#!/usr/bin/env bash
# Build step run by Maven at generate-sources: greenDAO's DAOs and entities from the schema,
# the AARs' classes into target/classes, and aapt's R and resource apk (target/resources.apk).
# $1: class path of greenDAO's generator; $2: the generated source root.
set -e
mkdir -p "$2" target/classes
java -cp "$1" src/main/greendao/Schema.java "$2"
# RedirectDao is the project's own, in src/main/java.
rm "$2/com/alsadex/dao/RedirectDao.java"
res=(); packages=()
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$2" -F target/resources.apk
