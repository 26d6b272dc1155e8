package net.garvotec.android.apps.makeyourclock.editor.elements.interfaces;

/**
 * An abstract {@link Element} implementation that is fixed sized and also is capable of
 * coloring and showing of shadows.
 *
 */
public abstract class AbstractFixedSizeColorCapableElement extends AbstractFixedSizeElement implements ColorCapableElement, ShadowCapableElement {

	/**
	 * Defaults to false, so a new element draws no shadow until setShadow(true) is called.
	 */
	private boolean shadow;
	
	@Override
	public boolean isShadow() {
		return shadow;
	}

	@Override
	public void setShadow(boolean shadow) {
		this.shadow = shadow;
	}
	
	
}
