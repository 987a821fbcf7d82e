/*
 * Static helpers for local files: an existence check, reading and writing a byte array as one
 * serialized Java object, reading text as tokens, and writing a string. Failures are reported
 * through the return value instead of thrown: reads give null, writes give a negative code. The
 * byte helpers only round-trip with each other, since readBytes expects the object stream that
 * writeBytes produces.
 */
package org.melrodex.pdfdroid.pdflist;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.Scanner;

public class fileOperation {
	public static boolean exist(String filepath)
	{
		File f=new File(filepath);
		return f.exists();
	}
	/**
	 * A file of raw bytes is not a serialized object, so reading it fails and the method returns
	 * null.
	 */
	public static byte[] readBytes(String filepath)
	{
		ObjectInputStream ois=null;
		byte[] retbytes=null;
		FileInputStream fis=null;
		try 
		{			
			fis=new FileInputStream(filepath);
			ois=new ObjectInputStream(fis);			
			retbytes=(byte[])ois.readObject();
			ois.close();
		}
		catch (FileNotFoundException e) 
		{	
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch (ClassNotFoundException e) 
		{
			e.printStackTrace();
		}
		return retbytes;
	}
	public static String readString(String filepath)
	{
		String ret = "";

		File f = new File(filepath);
		Scanner scanner = null;
		try 
		{
			scanner = new Scanner(f);
			while(scanner.hasNext())
			{
				// Tokens are joined with no separator, so all whitespace and line breaks vanish:
				// "a b\nc" reads back as "abc", and an empty file gives "".
				ret = ret + scanner.next();
			}
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			return null;
		}
		scanner.close();
		
		return ret;
	}
	public static int writeBytes(String filepath,byte[] wrbytes)
	{
		ObjectOutputStream oos=null;
		try {
			// Creates or truncates the file; returns 0 on success, -1 if it cannot be opened, -2
			// on a later write error.
			oos=new ObjectOutputStream(new FileOutputStream(filepath));
			oos.writeObject(wrbytes);
			oos.close();
			return 0;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -2;
		}
	}
	public static int writeString(String filepath,String wrstr,int hr)
	{
		File f=new File(filepath);
		PrintWriter out = null;
		// With hr 0 an existing file is left untouched and -1 returned; any other hr lets
		// PrintWriter truncate and rewrite it, so nothing is ever appended.
		if(f.exists()&&hr == 0)//0为添加 1为覆盖
			return -1;
		try {
			out = new PrintWriter(f);
		} catch (FileNotFoundException e) {
			
			return -2;
		}
		out.print(wrstr);
		out.close();
		return 0;
	}

}
