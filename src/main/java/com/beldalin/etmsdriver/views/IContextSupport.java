/*
 * Lets a view hand out its Android Context to code needing one.
 */
package com.beldalin.etmsdriver.views;

import android.content.Context;

public interface IContextSupport {
	Context getViewContext();
}
