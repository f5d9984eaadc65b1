/*
 * Posts a file's raw bytes to a URL through one ManagedHttpClient held per instance, and reports
 * whether the server answered with a 2xx status. close() releases that client.
 */
package org.obvabex.common.net;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;

public class SimpleFileUploader {
	
	final ManagedHttpClient httpClient = new ManagedHttpClient();
	
	public void close(){
		httpClient.close();;
	}
	
	/**
	 * Returns true only for a 2xx status; any exception raised by the request yields false.
	 */
	public boolean upload(File file, String url){
		boolean isOk = false;
		httpClient.setDefaultHttpParams(5000, 30000);
		FileEntity fileEntity = new FileEntity(file, "application/octet-stream");
		HttpPost post = new HttpPost(url);
		post.setEntity(fileEntity);
		HttpEntity entity = null;
		try {
			HttpResponse response = httpClient.execute(post);
			StatusLine status = response.getStatusLine();
			if (status != null) {
				entity = response.getEntity();
				int statusCode = status.getStatusCode();
				isOk = statusCode >= HttpStatus.SC_OK && statusCode < HttpStatus.SC_MULTIPLE_CHOICES;
			}
		} catch (Exception e) {}
		finally {
			// The body is drained in the finally block, including on a non-2xx status, so the
			// connection can be released; it is skipped when no status line was read.
			if(entity != null){
				try {
					entity.consumeContent();
				} catch (IOException e2) {}
			}
		}
		return isOk;
	}
}
