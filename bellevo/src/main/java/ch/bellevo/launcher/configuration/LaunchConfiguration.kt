/*
 * Sealed marker type grouping the kinds of launch configuration.
 */
package ch.bellevo.launcher.configuration

sealed interface LaunchConfiguration
