/*
 * Each static array maps an enum constant's ordinal to a fixed case number starting at 1, and any
 * constant not listed maps to 0. Every array is sized by values().length, so each ordinal is a
 * valid index. Each store sits in its own try that swallows NoSuchFieldError, so a constant
 * missing at runtime skips that one entry instead of failing class initialization.
 */
package com.weltelor.dangdutnewpalapaoffline;

// Ordinal lookup tables used by switch statements over these enums.
final class SwitchMaps2 {
    /**
     * SEQUENTIAL maps to 1 and SHUFFLE to 2.
     */
    static final int[] $SwitchMap$com$weltelor$dangdutnewpalapaoffline$PlayOrder = new int[PlayOrder.values().length];
    /**
     * Despite its name, this table is indexed by ErrorType ordinals.
     */
    static final int[] $SwitchMap$com$weltelor$dangdutnewpalapaoffline$PlaylistError;
    static final int[] $SwitchMap$com$weltelor$dangdutnewpalapaoffline$PlayerState;
    static final int[] $SwitchMap$com$weltelor$dangdutnewpalapaoffline$RepeatMode;

    static {
        try {
            $SwitchMap$com$weltelor$dangdutnewpalapaoffline$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$weltelor$dangdutnewpalapaoffline$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // ERROR_SAVING maps to 1, ERROR_LOADING to 2 and ERROR_EXPANDING to 3. Example: whatever
        // ordinal k ERROR_LOADING has, slot k holds 2, so a switch over it takes case 2.
        $SwitchMap$com$weltelor$dangdutnewpalapaoffline$PlaylistError = new int[ErrorType.values().length];
        try {
            $SwitchMap$com$weltelor$dangdutnewpalapaoffline$PlaylistError[ErrorType.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$weltelor$dangdutnewpalapaoffline$PlaylistError[ErrorType.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$weltelor$dangdutnewpalapaoffline$PlaylistError[ErrorType.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Preparing, Stopped, Playing and Paused map to 1 through 4 in that order. Any other
        // PlayerState constant reads 0 and so matches no case.
        $SwitchMap$com$weltelor$dangdutnewpalapaoffline$PlayerState = new int[PlayerState.values().length];
        try {
            $SwitchMap$com$weltelor$dangdutnewpalapaoffline$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$weltelor$dangdutnewpalapaoffline$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$weltelor$dangdutnewpalapaoffline$PlayerState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$weltelor$dangdutnewpalapaoffline$PlayerState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // OFF maps to 1, ONE_TRACK to 2 and ALL_TRACKS to 3.
        $SwitchMap$com$weltelor$dangdutnewpalapaoffline$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$weltelor$dangdutnewpalapaoffline$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$weltelor$dangdutnewpalapaoffline$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$weltelor$dangdutnewpalapaoffline$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
