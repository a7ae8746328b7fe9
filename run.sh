#!/usr/bin/env bash
# Starts GPS Track in MicroEmulator's window, beside the stand-ins for what the phone talks to:
# BlueCove's emulated radio with the Bluetooth GPS and OBEX receivers, the serial port COM0 and
# the upload server. What they receive goes to target/received; closing the window ends them all.
set -e
cd "$(dirname "$0")"
[ -f target/gpstrack.jar ] || mvn -q -B package -DskipTests
# the emulator's javax.microedition.io.Connector must come before BlueCove's
classpath="target/lib/microemulator-2.0.4.jar:target/gpstrack.jar:target/lib/*"
bluetooth="-Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryHost=localhost"
mkdir -p target/home/.microemulator/filesystem/c target/home/.microemulator/filesystem/e
trap 'kill $(jobs -p) 2>/dev/null' EXIT
java -cp "$classpath" com.intel.bluetooth.rmi.Server &
sleep 2
java -cp "$classpath" $bluetooth standin.BluetoothPeer stubs/track.nmea target/received/obex &
java -cp "$classpath" standin.UploadServer 8091 target/received &
java -cp "$classpath" $bluetooth -Duser.home=target/home -Dmicroedition.commports=COM0 -Dnmea.COM0=stubs/track.nmea \
	org.microemu.app.Main --impl org.microemu.cldc.file.FileSystem target/gpstrack.jar
