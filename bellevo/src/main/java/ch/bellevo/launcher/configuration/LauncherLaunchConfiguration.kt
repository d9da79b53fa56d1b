/*
 * Launch configuration variant that carries no data, only its type.
 */
package ch.bellevo.launcher.configuration

class LauncherLaunchConfiguration : LaunchConfiguration
