#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied every AAR dependency to <build dir>/aar-files/.
#  1. unzips each AAR to <build dir>/aar/<groupId>.<artifactId>/ (again only when the AAR changed;
#     AARs no longer among the dependencies are dropped, with the classes they had put in classes/)
#     and rewrites the bits of aapt-2 resource syntax that aapt 1 rejects
#  2. extracts its classes.jar (and libs/*.jar) into <build dir>/classes, so kotlinc, javac
#     and surefire see the AAR classes (target/classes is on every class path)
#  3. runs Debian's aapt over src/main/res + every AAR's res/ and writes
#       <build dir>/resources.ap_                      binary resources + manifest + assets (Robolectric)
#       <build dir>/generated-sources/r/**/R.java       R for the app package and every AAR package
#  4. writes <build dir>/generated-sources/r/<app package>/BuildConfig.java unless src/main has one
#  5. links the sources that scripts/sources.txt lists into <build dir>/app-src (the compile root)
# Needs: aapt, android-framework-res, unzip (Debian packages). Env: AAPT_VERBOSE=1 prints the aapt command.
# Usage: android-prepare.sh <basedir> <build dir> [more packages for the app's R, colon-separated]
#                           [a file of more sources to build, one path a line]
set -euo pipefail
BASEDIR=${1:?basedir}
TARGET=${2:?build dir}
APP_EXTRA_PACKAGES=${3:-}
SOURCES_EXTRA=${4:-}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
AAR_FILES=$TARGET/aar-files
AAR_DIR=$TARGET/aar
CLASSES=$TARGET/classes
GEN=$TARGET/generated-sources/r
OUT=$TARGET/resources.ap_

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install android-framework-res" >&2; exit 1; }

extract() { # extract <zip> <dest dir> [unzip options/patterns...]
  local zip=$1 dest=$2; shift 2
  mkdir -p "$dest"
  unzip -q -o "$zip" "$@" -d "$dest" || [ $? -eq 11 ]   # 11 = no matching entries
}
list_entries() { # files in a zip, one a line
  unzip -Z1 "$1" | grep -v '/$' || true
}
forget_classes() { # delete from target/classes what an earlier version of this AAR put there
  if [ -f "$1/.classes-list" ]; then
    (cd "$CLASSES" && xargs -d '\n' rm -f < "$1/.classes-list")
  fi
}

# 1 + 2: AARs
mkdir -p "$AAR_DIR" "$CLASSES"
shopt -s nullglob
for dir in "$AAR_DIR"/*/; do   # AARs that are no longer dependencies
  dir=${dir%/}
  if [ ! -f "$AAR_FILES/$(basename "$dir").aar" ]; then forget_classes "$dir"; rm -rf "$dir"; fi
done
for aar in "$AAR_FILES"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$AAR_DIR/$name
  sum=$(cksum < "$aar")
  case "$name" in io.github.scwang90.*)   # built on the old support library: jetify it first
    mkdir -p "$TARGET/aar-jetified"
    jetified=$TARGET/aar-jetified/$name.aar
    if [ ! -f "$jetified.sum" ] || [ "$(cat "$jetified.sum")" != "$sum" ]; then
      java -cp "$TARGET/jetifier-lib/*" "$BASEDIR/scripts/Jetify.java" "$aar" "$jetified"
      echo "$sum" > "$jetified.sum"
    fi
    aar=$jetified;;
  esac
  if [ ! -f "$dir/.unpacked" ] || [ "$(cat "$dir/.unpacked")" != "$sum" ]; then
    # new, or another version of it (file names carry no version): unpack afresh
    [ -d "$dir" ] && forget_classes "$dir"
    rm -rf "$dir"
    extract "$aar" "$dir"
    # aapt 2 syntax that aapt 1 rejects, rewritten in the unpacked copy:
    #  - <attr name="android:alpha" format="float"/> inside a declare-styleable is taken as a 2nd
    #    definition of a framework attribute ("Attribute "android:alpha" has already been defined"):
    #    drop format= on android: attrs
    #  - <id name="x"/> ("Found tag id where item is expected"): write <item type="id" name="x"/>
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/<attr format="[^"]*" name="android:([^"]*)"/<attr name="android:\1"/g' \
        -e 's/<attr name="android:([^"]*)" format="[^"]*"/<attr name="android:\1"/g' \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      #  - a layout that names an id before it is defined (material 1.4+: "No resource found that
      #    matches the given name (at 'checkedButton' with value '@id/...')"): use @+id everywhere
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    : > "$dir/.classes-list"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then
        list_entries "$jar" | grep -v '^META-INF/MANIFEST.MF$' >> "$dir/.classes-list" || true
      fi
    done
    echo "$sum" > "$dir/.unpacked"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    extract "$jar" "$CLASSES"
  done
done

# 3: aapt
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
lib_res=()
lib_pkgs=()
if [ -n "$APP_EXTRA_PACKAGES" ]; then IFS=: read -r -a lib_pkgs <<< "$APP_EXTRA_PACKAGES"; fi
for dir in "$AAR_DIR"/*/; do
  dir=${dir%/}
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
    lib_res+=("$dir/res")
  fi
  # every library gets an R class: AAR bytecode reads <its package>.R.* at run time
  if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ]; then
    lib_pkgs+=("$pkg")
  fi
done

rm -rf "$GEN"
mkdir -p "$GEN"
args=(package -f -m --auto-add-overlay
      -M "$MANIFEST" -I "$FRAMEWORK_RES" -J "$GEN" -F "$OUT")
args+=(-S "$APP_RES")
for r in "${lib_res[@]}"; do args+=(-S "$r"); done
if [ ${#lib_pkgs[@]} -gt 0 ]; then
  args+=(--extra-packages "$(IFS=:; echo "${lib_pkgs[*]}")")
fi
if [ -d "$APP_ASSETS" ]; then args+=(-A "$APP_ASSETS"); fi

if [ -n "${AAPT_VERBOSE:-}" ]; then echo "aapt ${args[*]}" >&2; fi
aapt "${args[@]}"

# 4: BuildConfig (Gradle generates it; aapt doesn't) unless the sources have their own
if ! find "$BASEDIR/src/main" -name 'BuildConfig.java' -o -name 'BuildConfig.kt' | grep -q .; then
  vcode=$(sed -n 's/.*android:versionCode="\([0-9]*\)".*/\1/p' "$MANIFEST" | head -n1)
  vname=$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
  bc_dir=$GEN/$(echo "$app_pkg" | tr . /)
  mkdir -p "$bc_dir"
  cat > "$bc_dir/BuildConfig.java" <<BC
package $app_pkg;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "$app_pkg";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = ${vcode:-1};
  public static final String VERSION_NAME = "${vname:-1.0}";
}
BC
fi
echo "android-prepare: ${#lib_res[@]} AAR res dirs, R for $app_pkg + ${#lib_pkgs[@]} AAR packages -> $OUT"

# 5: the first commit's files that are built, listed in scripts/sources.txt: a path (file or folder)
#    under src/main/java a line, '-' before a path leaves it out, '#' starts a comment
SRC=$BASEDIR/src/main/java
APP_SRC=$TARGET/app-src
rm -rf "$APP_SRC"
mkdir -p "$APP_SRC"
included=() excluded=() forced=()
while IFS= read -r line || [ -n "$line" ]; do
  line=${line%%#*}; line=$(echo "$line" | xargs)
  [ -n "$line" ] || continue
  if [ "${line:0:1}" = "-" ]; then excluded+=("$(echo "${line:1}" | xargs)"); else included+=("$line"); fi
done < "$BASEDIR/scripts/sources.txt"
if [ -n "$SOURCES_EXTRA" ]; then   # built even where sources.txt leaves them out ('-' lines: left out)
  while IFS= read -r line || [ -n "$line" ]; do
    line=${line%%#*}; line=$(echo "$line" | xargs)
    [ -n "$line" ] || continue
    if [ "${line:0:1}" = "-" ]; then excluded+=("$(echo "${line:1}" | xargs)"); else forced+=("$line"); fi
  done < "$SOURCES_EXTRA"
fi
for path in "${included[@]}"; do
  [ -e "$SRC/$path" ] || { echo "sources.txt: no such path $path" >&2; exit 1; }
  (cd "$SRC" && find "$path" -type f \( -name '*.java' -o -name '*.kt' \)) | while read -r f; do
    for x in "${excluded[@]}"; do
      case "$f" in "$x"|"$x"/*)
        for y in "${forced[@]}"; do case "$f" in "$y"|"$y"/*) break 2;; esac; done
        continue 2;;
      esac
    done
    mkdir -p "$APP_SRC/$(dirname "$f")"
    ln -sf "$SRC/$f" "$APP_SRC/$f"
  done
done
echo "android-prepare: $(find "$APP_SRC" -type l | wc -l) source files linked from scripts/sources.txt"
