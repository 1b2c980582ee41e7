/*
 * Serves one file over HTTP. A GET of / with a video parameter streams the file at that path with
 * .lck appended, and the content type comes from the extension of the name that was given. The
 * target must resolve under external storage. Every byte from the first read is lowered by one,
 * and the rest of the file is sent unchanged.
 */
package org.mortbay.ijetty.handler;

import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;

public class DefaultHandler extends org.eclipse.jetty.server.handler.DefaultHandler  {
	@Override
	public void handle(String target, Request baseRequest,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		// Skips requests that another handler has already answered or committed.
		if (response.isCommitted() || baseRequest.isHandled())
			return;
		
		FileInputStream fin = null;
		try
		{
			baseRequest.setHandled(true);
		      String method = request.getMethod();

		      // Any other method or path gets 404. For example, GET /?video=/sdcard/a.mp4 passes,
		      // but GET /a.mp4 does not.
		      if (!method.equals("GET") || !request.getRequestURI().equals("/")){
		    	  response.sendError(HttpServletResponse.SC_NOT_FOUND);
		      }else{
		    	  String videoFile = request.getParameter("video");
		    	  System.out.println(videoFile);
		    	  System.out.println(method);
		    	  response.setStatus(HttpServletResponse.SC_OK);
		    	  MimeTypeMap map = MimeTypeMap.getSingleton();
		    	  // The extension is the text after the last dot, lowercased, so /sdcard/a.MP4
		    	  // gives mp4 and the type video/mp4.
		    	  String ext = videoFile.toLowerCase().substring(videoFile.lastIndexOf('.') + 1);
		    	  String type = map.getMimeTypeFromExtension(ext);
		    	  response.setContentType(type);
		    	  OutputStream outp = response.getOutputStream();
		    	  
		    	  // For example, ?video=/sdcard/a.mp4 opens /sdcard/a.mp4.lck. Canonical paths
		    	  // resolve .. and links, and the trailing separator in the check keeps a sibling
		    	  // such as /sdcard2 from matching /sdcard.
		    	  File lockedFile = new File(videoFile+".lck");
		    	  // serve only files kept on the device's storage
		    	  if (!lockedFile.getCanonicalPath().startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator)) {
		    		  response.sendError(HttpServletResponse.SC_FORBIDDEN);
		    		  return;
		    	  }
		    	  fin = new FileInputStream(lockedFile);
		    	  response.setContentLength(fin.available());
		    	  byte[] buf = new byte[1024];
		    	  int readed = fin.read(buf);
		    	  boolean isFirstShifted = false;
		    	  while (readed !=-1) {
		    		  
		    		  // only the first chunk of the file is shifted
		    		  if (!isFirstShifted) {
		    			  for (int i = 0; i < readed; i++)
		    			  {
		    				  // Only the first read, up to 1024 bytes, is changed. Each byte is
		    				  // lowered by one and wraps around, so a stored 0x05 is sent as 0x04
		    				  // and 0x00 is sent as 0xFF.
		    				  buf[i]= (byte) (buf[i] - 1);
		    			  	}
		    			  isFirstShifted =true;
		    		  }
					outp.write(buf, 0, readed);
					readed = fin.read(buf);
				}
		    	  
		    	outp.close();
		      }
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// An error status can only be sent if no body bytes were committed; otherwise the
			// partial response is left as it is.
			if (!response.isCommitted())
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
		finally
		{
			// Runs on every exit path, including the 403 return.
			if (fin != null)
				fin.close();
		}
	}
}
