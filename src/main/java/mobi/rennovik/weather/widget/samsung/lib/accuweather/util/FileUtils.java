/*
 * Whole-file byte helpers that swallow every exception. writeBytes returns false on failure, and
 * readBytes returns null when the file cannot be opened.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtils {
	
	/**
	 * A null array returns false without opening the file. Otherwise the file is replaced rather
	 * than appended to, and the stream is flushed and closed even after a failed write.
	 */
	public static boolean writeBytes(byte[] data, File f){
		boolean success = false;
		if(null != data){
			FileOutputStream fos = null;
			try{
				fos = new FileOutputStream(f);
				fos.write(data);
				success = true;
			}catch(FileNotFoundException e){
			}catch(Exception e){
			}finally{
				if(null != fos){
					try{
						fos.flush();
					}catch(Exception e){}
					try{
						fos.close();
					}catch(IOException e){}
				}
			}
		}
		return success;
	}
	
	public static byte[] readBytes(File f){
		byte[] data = null;
		
		//if file doesn't exist, it will throw FileNotFoundException
		FileInputStream fis = null;		
		FileChannel fc = null;
		try{
			fis = new FileInputStream(f);
			fc = fis.getChannel();
			data = new byte[(int)fc.size()];
			fc.read(ByteBuffer.wrap(data));
		}catch(Exception e){
		}finally{
			// The channel is closed before the stream it came from, and each close failure is
			// ignored so the other close still runs.
			if(null != fc){
				try{fc.close();}catch(IOException e){}
			}
			if(null != fis){
				try{fis.close();}catch(IOException e){}
			}
		}
		return data;
	}

}
