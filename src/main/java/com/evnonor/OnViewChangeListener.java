/*
 * Callback with one method that receives an int view value.
 */
package com.evnonor;

public interface OnViewChangeListener {

	public void OnViewChange(int view);
}
