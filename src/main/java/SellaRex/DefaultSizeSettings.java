/*
 * Settings type whose constructor sets defaultSize to 160 after the base constructor runs.
 */
package SellaRex;

class DefaultSizeSettings extends SettingsBase {

	public DefaultSizeSettings() {
		super();
		defaultSize = 160;
	}

}
