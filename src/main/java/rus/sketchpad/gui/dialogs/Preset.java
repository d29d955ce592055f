/*
 * Value object describing a named preset: a description, a path and three flags named
 * createScreenshot, copyNeighbours and mutable. Only the path can change after construction. A
 * preset is written to settings storage and read back as six named child nodes. save and both
 * loaders use the same child names, so either loader can read what save wrote.
 */
package rus.sketchpad.gui.dialogs;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import app.settings.StorageNode;

public class Preset {

	private String name;
	private String description;
	private String path;
	private boolean createScreenshot;
	private boolean copyNeighbours;
	private boolean mutable;

	public Preset(String name, String description, String path, boolean createScreenshot, boolean copyNeighbours,
			boolean mutable) {
		this.name = name;
		this.description = description;
		this.path = path;
		this.createScreenshot = createScreenshot;
		this.copyNeighbours = copyNeighbours;
		this.mutable = mutable;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
	
	public String getPath() {
		return path;
	}
	
	public boolean isCreateScreenshot() {
		return createScreenshot;
	}
	
	public boolean isCopyNeighbours() {
		return copyNeighbours;
	}	
	
	public boolean isMutable() {
		return mutable;
	}	
	
	/**
	 * This is the only setter, and it works regardless of the mutable flag.
	 */
	public void setPath(String path) {
		this.path = path;
	}
	
	@Override
	public String toString() {
		// A mutable preset with a path shows that path in brackets: name "Web" and path "out" give
		// "Web[out]". Every other preset shows just its name.
		if (isMutable() && path != null) {
			return String.format("%1$s[%2$s]", name, path);
		} else {
			return name;
		}
	}

	public void save(NodeWriter writer) {
		try {
			// Children are written in the order name, path, description, then the three flags; the
			// loaders read description before path, fetching each child by its name.
			writer.openChild("name").putString(name);
			writer.openChild("path").putString(path);
			writer.openChild("description").putString(description);
			writer.openChild("create-screenshot").putBoolean(createScreenshot);
			writer.openChild("copy-neighbours").putBoolean(copyNeighbours);
			writer.openChild("mutable").putBoolean(mutable);
		} catch (Exception e) {
			// Every exception, checked or unchecked, is wrapped in a RuntimeException, so callers
			// do not have to handle a checked exception.
			throw new RuntimeException("Error in saving preset", e);
		}
	}

	/**
	 * Reads the six children from a StorageNode. Any exception raised during the read comes out as
	 * a RuntimeException.
	 */
	public static Preset load(StorageNode node) {
		try {
			String name = node.child("name").getString();
			String description = node.child("description").getString();
			String path = node.child("path").getString();
			boolean createScreenshot = node.child("create-screenshot").getBoolean();
			boolean copyNeighbours = node.child("copy-neighbours").getBoolean();
			boolean mutable = node.child("mutable").getBoolean();
			return new Preset(name, description, path, createScreenshot, copyNeighbours, mutable);
		} catch (Exception e) {
			throw new RuntimeException("Error in loading preset", e);
		}
	}
	
	/**
	 * Reads the same six children as load, but from a NodeReader, and passes StorageException to
	 * the caller instead of wrapping it.
	 */
	public static Preset loadFromNode(NodeReader node) throws StorageException {
		String name = node.getChild("name").getString();
		String description = node.getChild("description").getString();
		String path = node.getChild("path").getString();
		boolean createScreenshot = node.getChild("create-screenshot").getBoolean();
		boolean copyNeighbours = node.getChild("copy-neighbours").getBoolean();
		boolean mutable = node.getChild("mutable").getBoolean();
		return new Preset(name, description, path, createScreenshot, copyNeighbours, mutable);
	}
}
