/*
 * Callback that setCalanderEvent invokes once the calendar reminder is stored.
 */
package com.beldalin.e6yundriver.active;

interface SetAlarmListener {

	void onSetAlarmSuccess();
}
