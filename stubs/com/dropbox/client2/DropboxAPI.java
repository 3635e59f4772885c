/*
 * Stand-in for Dropbox's Android SDK, which no registry serves and whose servers can't be
 * reached here. An upload copies the file's bytes into a local folder that stands for the
 * Dropbox account: the system property "dropbox.folder", else "dropbox" in the temp folder.
 */
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DropboxAPI<SESS_T extends AndroidAuthSession> {
	private final SESS_T session;

	public DropboxAPI(SESS_T session) {
		this.session = session;
	}

	public SESS_T getSession() {
		return session;
	}

	/**
	 * Writes the stream to path in the account, replacing a file of that name.
	 */
	public void putFileOverwrite(String path, InputStream in, long length, ProgressListener listener) throws DropboxException {
		// An unlinked session gives a plain DropboxException in this stub, where the real SDK
		// throws its subclass DropboxUnlinkedException.
		if (!session.isLinked())
			throw new DropboxException("Not linked to Dropbox");
		File folder = new File(System.getProperty("dropbox.folder", new File(System.getProperty("java.io.tmpdir"), "dropbox").getPath()));
		File target = new File(folder, path);
		target.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
					done += n;
					if (listener != null)
						listener.onProgress(done, length);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new DropboxException(e.getMessage());
		}
	}
}
