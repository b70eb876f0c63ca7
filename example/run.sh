#!/usr/bin/env bash
# Builds the plug-in, compiles the example plug-in against it and runs the example in Equinox.
set -e
cd "$(dirname "$0")/.."
mvn -B -q -DskipTests package
rm -rf example/bin
javac --release 17 -d example/bin -cp "target/classes:$(ls target/bundles/*.jar | tr '\n' :)" \
	example/src/com/torvevia/sdks/example/*.java
configuration=target/example-configuration
mkdir -p "$configuration"
cat > "$configuration/config.ini" <<INI
osgi.bundles=org.eclipse.equinox.common@2:start,org.eclipse.core.runtime@start,org.eclipse.equinox.app@start,\
org.eclipse.core.jobs,org.eclipse.equinox.registry,org.eclipse.equinox.preferences,org.eclipse.core.contenttype,\
org.osgi.service.prefs,osgi.annotation,reference:file:$PWD/target/classes,reference:file:$PWD/example
eclipse.application=com.torvevia.sdks.example.app
osgi.framework.activeThreadType=daemon
INI
java -jar target/bundles/org.eclipse.osgi.jar -configuration "$configuration" -consoleLog -clean
