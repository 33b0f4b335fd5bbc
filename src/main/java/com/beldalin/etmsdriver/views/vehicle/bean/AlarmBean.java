/*
 * Empty serializable type with no fields or methods, so instances carry no data.
 */
package com.beldalin.etmsdriver.views.vehicle.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class AlarmBean implements Serializable {
}
