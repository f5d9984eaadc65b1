/*
 * Contract for one request section: id, expiry test, and writing and reading its TLV body.
 */
package org.ralvitix.cloud;

import java.io.IOException;
import java.io.OutputStream;

import org.obvabex.tlv.TLVInputStream;

public interface IRequestMethod {

	public int getId();
	
	public boolean hasExpired();

	public void build(OutputStream os) throws IOException;

	public void parse(TLVInputStream is) throws IOException;

}
