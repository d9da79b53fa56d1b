package ch.bellevo.edec.launcher.util
