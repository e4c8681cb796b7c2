/*
 * Builds four tables that map the ordinal of each listed constant of PlayOrder, ErrorType,
 * PlayerState and RepeatMode to a case number counting from 1; they are filled once, when the
 * class is first initialized.
 */
package com.weltelor.dangdutnewpalapaoffline;

// Ordinal lookup tables used by switch statements over the player enums.
final class EnumSwitchMapsA {

	/**
	 * Sized by values().length, so every ordinal is in bounds; any constant not assigned below
	 * keeps the default 0.
	 */
	static final int[] playOrderSwitchMap = new int[PlayOrder.values().length];

	static final int[] errorTypeSwitchMap;

	static final int[] playerStateSwitchMap;

	static final int[] repeatModeSwitchMap;

	static {
		// Each store has its own try, so a NoSuchFieldError on one constant leaves only that slot
		// at 0 while the other stores still run.
		try {
			playOrderSwitchMap[PlayOrder.SEQUENTIAL.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {}
		try {
			playOrderSwitchMap[PlayOrder.SHUFFLE.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {}

		errorTypeSwitchMap = new int[ErrorType.values().length];
		try {
			errorTypeSwitchMap[ErrorType.ERROR_SAVING.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {}
		try {
			errorTypeSwitchMap[ErrorType.ERROR_LOADING.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {}
		try {
			errorTypeSwitchMap[ErrorType.ERROR_EXPANDING.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {}

		// Numbers follow the order written here, not the ordinals: Paused gets 4 whatever its
		// ordinal is.
		playerStateSwitchMap = new int[PlayerState.values().length];
		try {
			playerStateSwitchMap[PlayerState.Preparing.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {}
		try {
			playerStateSwitchMap[PlayerState.Stopped.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {}
		try {
			playerStateSwitchMap[PlayerState.Playing.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {}
		try {
			playerStateSwitchMap[PlayerState.Paused.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {}

		repeatModeSwitchMap = new int[RepeatMode.values().length];
		try {
			repeatModeSwitchMap[RepeatMode.OFF.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {}
		try {
			repeatModeSwitchMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {}
		try {
			repeatModeSwitchMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {}
	}
}
