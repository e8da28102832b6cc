#!/usr/bin/env bash
# Setup step (README, .ci/run): puts React Native 0.63.5's Android AAR, which the npm package of
# react-native carries, into the local Maven repository, where the pom takes it as provided.
set -euo pipefail
repo=$(mvn -B -q help:evaluate -Dexpression=settings.localRepository -DforceStdout 2>/dev/null || echo "$HOME/.m2/repository")
[ -f "$repo/com/facebook/react/react-native/0.63.5/react-native-0.63.5.aar" ] && exit 0
tmp=$(mktemp -d)
(cd "$tmp" && npm pack -q react-native@0.63.5 >/dev/null &&
  tar xzf react-native-0.63.5.tgz package/android/com/facebook/react/react-native/0.63.5/react-native-0.63.5.aar)
mvn -B -q install:install-file -Dfile="$tmp/package/android/com/facebook/react/react-native/0.63.5/react-native-0.63.5.aar" \
  -DgroupId=com.facebook.react -DartifactId=react-native -Dversion=0.63.5 -Dpackaging=aar
rm -rf "$tmp"
