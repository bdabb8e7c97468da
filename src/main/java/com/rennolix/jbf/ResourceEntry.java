package com.rennolix.jbf;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * One cached image resource; release drops the image and load reads it again.
 */
public final class ResourceEntry {
	private final String path;
	private Image image;

	public ResourceEntry(final String path) {
		this.path = path;
	}

	public final void load() {
		try {
			// When the read fails, the image keeps its previous value: null before the first load
			// or after release.
			image = Image.createImage(path);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final Image getImage() {
		return image;
	}

	public final void release() {
		image = null;
	}
}
