/*
 * Opens the settings root from the backend once and hands out a fresh reader or writer around that
 * same in-memory root on each call. Writes change only the root in memory; they reach the backend
 * when flush runs.
 */
package app.settings;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import persistence.DataReader;
import persistence.DataWriter;
import persistence.IdentityObjectRegistry;
import persistence.ReferenceResolver;

public class SettingsStore {
	private static final Log log = LogFactory.getLog(SettingsStore.class);
	private final SettingsBackend backend;
	private StorageNode root;
	private final Codec codec;

	public SettingsStore(SettingsBackend backend, Codec codec)
			throws StorageException {
		this.backend = backend;
		root = backend.open();
		this.codec = codec;
	}

	public NodeWriter getStoreNode() {
		// Each call builds a new IdentityObjectRegistry, so separate writers do not share one
		// registry.
		return new DataWriter(root, new IdentityObjectRegistry(), codec);
	}

	/**
	 * StorageException is rethrown unchecked, so callers see a RuntimeException.
	 */
	public NodeReader getLoadNode() {
		try {
			return new DataReader(root, new ReferenceResolver(root), codec);
		} catch (StorageException e) {
			throw new RuntimeException("Can't explore storage", e);
		}
	}

	/**
	 * Errors are logged and swallowed, so commit callers cannot tell whether the backend write
	 * succeeded.
	 */
	public void flush() {
		try {
			backend.write(root);
		} catch (StorageException e) {
			log.error("Error in flush settings changes", e);
		}
	}
}
