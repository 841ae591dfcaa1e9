package com.gartavel.app;

/**
 * Marker type with no members.
 */
public interface SecondaryMarkerInterface {}
