#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the support-library AARs onto the class path,
# makes R and the resource package with Debian's aapt, and builds the DecryptNative stand-in.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aars"; unpacked="$target/aar-unpacked"; jars="$target/aar-jars"
mkdir -p "$unpacked" "$jars" "$target/classes" "$target/generated-sources/r" "$target/native"

resargs=(); packages=()
for aar in "$aars"/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$unpacked/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        (cd "$dir" && unzip -q -o "$aar")
    fi
    if [ -f "$dir/classes.jar" ]; then
        cp -f "$dir/classes.jar" "$jars/$name.jar"
        # support classes go with the app's classes, as the dex of an APK would hold them
        case "$name" in androidx.test.*) ;; *) (cd "$target/classes" && unzip -qq -o "$dir/classes.jar" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]);; esac
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resargs+=(-S "$dir/res")
        pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done
for m in "$jars"/androidx.test.monitor*.jar; do [ -f "$m" ] && cp -f "$m" "$jars/androidx.test-monitor.jar"; done

extra="$(IFS=:; echo "${packages[*]:-}")"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resargs[@]}" \
    ${extra:+--extra-packages "$extra"} \
    $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

# the DecryptNative stand-in (stubs/native), loaded by Decrypt through java.library.path
if [ -f "$base/stubs/native/DecryptNative.c" ]; then
    jh="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
    gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" \
        -o "$target/native/libDecryptNative.so" "$base/stubs/native/DecryptNative.c"
fi

# the trust store of the test JVM: the JDK's CAs plus the certificate of the HTTPS stand-ins (stubs/stub-tls.p12)
if [ ! -f "$target/truststore.p12" ] || [ "$base/stubs/stub-tls.p12" -nt "$target/truststore.p12" ]; then
    jhome="$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")"
    rm -f "$target/truststore.p12"
    keytool -importkeystore -noprompt -srckeystore "$jhome/lib/security/cacerts" -srcstorepass changeit \
        -destkeystore "$target/truststore.p12" -deststoretype PKCS12 -deststorepass stubpass >/dev/null 2>&1
    keytool -exportcert -rfc -alias stub -keystore "$base/stubs/stub-tls.p12" -storepass stubpass > "$target/stub.pem"
    keytool -importcert -noprompt -alias stub-servers -file "$target/stub.pem" \
        -keystore "$target/truststore.p12" -storepass stubpass >/dev/null
fi
