/*
 * Tests that SecurityUtils turns package pages back into plain bytes, from a file path and from an
 * in-memory array. For id 1234 the test encrypts a page itself with DES in CBC mode and expects
 * both decoders to give the original page back. For id 0 it expects the page back unchanged.
 */
package com.norbetra.secure;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityUtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// 16 bytes: a whole number of DES blocks, as the packages are padded
	private final byte[] page = "page 1 of 1234..".getBytes();

	/**
	 * The file sits under the TemporaryFolder rule, which deletes it after each test.
	 */
	private File write(byte[] data) throws Exception {
		File file = folder.newFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}

	@Test
	public void pagesEncryptedForAnIdDecryptBack() throws Exception {
		// id 1234: key = chars 4..11 of "0.9983792544570502", IV = chars 3..10 of the fraction ".12833614050059"
		Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
		// NoPadding accepts only whole 8-byte blocks, which the 16-byte page satisfies.
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("83792544".getBytes())),
				new IvParameterSpec("83361405".getBytes()));
		byte[] encrypted = cipher.doFinal(page);

		SecurityUtils security = new SecurityUtils(RuntimeEnvironment.getApplication());
		// The same ciphertext goes through both decoders, so the file route and the array route
		// must agree.
		assertArrayEquals(page, security.DecodeFile(write(encrypted).getAbsolutePath(), 1234));
		assertArrayEquals(page, security.decodeByteArray(encrypted, 1234));
	}

	@Test
	public void idZeroLeavesPagesPlain() throws Exception {
		SecurityUtils security = new SecurityUtils(RuntimeEnvironment.getApplication());
		// Plain bytes go in for id 0, and both decoders must return them untouched.
		assertArrayEquals(page, security.DecodeFile(write(page).getAbsolutePath(), 0));
		assertArrayEquals(page, security.decodeByteArray(page, 0));
	}
}
