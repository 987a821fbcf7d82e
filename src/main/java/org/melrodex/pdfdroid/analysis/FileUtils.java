/*
 * Storage helpers for external storage, plus builders that produce XML request bodies as bytes.
 * Each instance carries one base path, SDPATH, chosen at construction. The directory, file and
 * read helpers take full paths and do not use it. The XML builders assemble a JDOM tree under a
 * DATA root and serialize it in raw format into a byte array. The byte readers load a whole file
 * into one array sized from its length and return null on failure. isSuesss is a single static
 * flag shared by all callers.
 */
package org.melrodex.pdfdroid.analysis;

import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class FileUtils {
	/**
	 * Ends with '/' when built by the no-argument constructor but not when built by
	 * FileUtils(String), so callers that append names must know which constructor was used.
	 */
	private String SDPATH;
	/**
	 * Static, so one value is shared by every instance; it starts as "0" until setIsSuesss changes
	 * it.
	 */
	private static String isSuesss="0";

	public String getSDPATH() {
		return SDPATH;
	}

	/**
	 * Falls back to the fixed /sdcard/ path when storage is not mounted, so SDPATH is never null
	 * after this constructor.
	 */
	public FileUtils() {
		// 得到当前外部存储设备的目录
		// /SDCARD
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			SDPATH = Environment.getExternalStorageDirectory() + "/";
		} else {
			SDPATH = "/sdcard" + "/";
		}
	}

	public FileUtils(String path) {
		// No trailing '/'; for example, path "doc" gives "/sdcard/esa/doc".
		SDPATH = "/sdcard" + "/esa/" + path;
	}
	
	/**
	 * 拼装获取用户印章信息的xml
	 * @param loginname 用户名
	 * @param base64cer 证书
	 * @param certpwd 证书密码
	 * @param userid 用户id
	 * @param newLoadDAT 电子印章类型
	 * @return
	 */
	public static byte[] createGetSealListXml(String loginname,String base64cer,String certpwd,String userid,String newLoadDAT) {

		// Builds a DATA root holding one UserInfo element with loginname, sealType and userId
		// attributes. Inside it is a CerData element whose certPwd attribute is the password and
		// whose text is the certificate. Raw format adds no indentation.
		Element DATA = new Element("DATA");
		Document Doc = new Document(DATA);

		Element UserInfo = new Element("UserInfo");
		UserInfo.setAttribute("loginname", loginname);
		UserInfo.setAttribute("sealType", newLoadDAT);
		UserInfo.setAttribute("userId", userid);
		DATA.addContent(UserInfo);
		
		Element CerData = new Element("CerData");
		CerData.setAttribute("certPwd", certpwd);
		UserInfo.addContent(CerData);
		CerData.setText(base64cer);
		
		Format rawFormat = Format.getRawFormat();
		XMLOutputter outPuter = new XMLOutputter(rawFormat);
		ByteArrayOutputStream BOut = new ByteArrayOutputStream();

		try {
			outPuter.output(Doc, BOut);
			String str = BOut.toString("gbk");
			BOut.close();

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A ByteArrayOutputStream keeps its contents after close, so this returns whatever was
		// written, even a partial document if serialization failed.
		return BOut.toByteArray();
	}	

    /**
     * 查询用户存储空间是否充足
     * @return
     */
	public static long getAvailaleSize() {
		// Result is free space in KB, or -1 when storage is not mounted. For example, 1000 blocks
		// of 4096 bytes give 4096000 / 1024 = 4000. The product is computed in long.
		long blockSize;
		long availableBlocks;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize / 1024;
		} else {
			return -1;
		}
	}

	/**
	 * 创建新的文件夹的文件夹
	 * @param dirName
	 * @return
	 */
	public File creatSDDir(String dirName) {
		// mkdir creates only the last path level and its result is ignored, so the returned File
		// may not exist when a parent is missing.
		File dir = new File(dirName);
		dir.mkdir();
		return dir;
	}
	
	public File creatSDDir1(String path) {
		File dir1 = new File(path);
		dir1.mkdir();
		return dir1;
	}
	
	public File creatSDFile1(String fileName) throws IOException {
		File file1 = new File(fileName);
		// createNewFile leaves an existing file untouched and returns false, which is ignored
		// here.
		file1.createNewFile();
		return file1;
	}

	/**
	 * 文件或文件夹是否存在
	 * @param fileName
	 * @return
	 */
	public boolean isFileExist(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}
 
	/**
	 * 将字节数组写入到文件
	 * @param path
	 * @param fileName
	 * @param input
	 * @return
	 */
	public boolean write2SDFromInput(String path, String fileName, byte[] input) {
		// Only the last level of path is created when missing, an existing path/fileName is
		// overwritten, and any IO error gives false.
		try {
			// 如果路径不存在创建路径
			if (!isFileExist(path)) {
				creatSDDir1(path);
			}
			
			String newpath = path+"/" + fileName;
			File file = null;
			
			file = new File(newpath);			

			FileOutputStream fos = new FileOutputStream(file);
			fos.write(input);
			fos.flush();
			fos.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * 将字节数组写入到文件，用于存储DAT文件
	 * 
	 * @param path     创建的文件的路径,包括文件名
	 * @param input    要写入文件的字节数组
	 * @return
	 */
	public boolean write2SDFromInput(String path, byte[] input) {
		// Takes the full file path, including the name. Any IOException is reported only as a
		// false result.
		try {
			File file = new File(path);
			
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(input);
			fos.flush();
			fos.close();
			return true;
		} catch (IOException e) {
		}

		return false;
	}
	
	/**
	 * 读取证书信息(pfx)
	 * @param pfxPath 证书路径
	 * @return
	 */
	public static byte[] getCertificateData(String pfxPath) {
		byte bData[] = null;
		try {
			File file = new File(pfxPath);
			// A missing file gives null, the same as a read error. The array is sized by casting
			// the file length to int.
			if (file.exists()) {
				FileInputStream in = new FileInputStream(file);
				bData = new byte[(int) file.length()];
				in.read(bData);
				in.close();
			}
		} catch (IOException e) {
			bData = null;
		}
		return bData;
	}

	
	/**
	 * @param path 为文件的绝对路径
	 * @return 文件内容
	 */
	public byte[] readPDFData(String path) {
		//根据文件的路径，项建立一个File对
		File file = new File(path); 
		byte []data = null;
		try {
			//判断文件是否存在
			if(file.exists()){
				
				// Returns null when the file does not exist.
				FileInputStream fis = new FileInputStream(file);
				data = new byte[(int)file.length()];
				fis.read(data);
							
			} 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public String readdata(String path){
		String st =null;
		File file = new File(path);
		try {
			FileInputStream fis = new FileInputStream(file);
			byte []data = new byte[(int)file.length()];
			fis.read(data);
			// The bytes are decoded with the platform default charset.
			st = new String(data);
			return st; 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
	}

	/**
	 * Returns null when storage is not mounted, unlike the constructor's /sdcard/ fallback.
	 */
	public static File getSDPath() {
		File SDPath = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			SDPath = Environment.getExternalStorageDirectory();
		}
		return SDPath;
	}

	public static boolean isSdCardExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 读取pfx文件返回字节数组
	 * @param pfxPath
	 * @return
	 */
	public static byte[] getPFXFileData(String pfxPath) {
		byte bData[] = null;
		// Delegates to getPDFFileData(String), which has no existence check. A missing file is
		// caught as FileNotFoundException and gives null.
		bData = FileUtils.getPDFFileData(pfxPath);
		return bData;
	}
	
	/**
	 * Same layout as the five-argument overload but without the sealType and certPwd attributes.
	 */
	public static byte[] createGetSealListXml(String loginname,String base64cer,String userid) {

		Element DATA = new Element("DATA");
		Document Doc = new Document(DATA);

		Element UserInfo = new Element("UserInfo");
		UserInfo.setAttribute("loginname", loginname);
		UserInfo.setAttribute("userId", userid);
		DATA.addContent(UserInfo);
		
		Element CerData = new Element("CerData");
		UserInfo.addContent(CerData);
		CerData.setText(base64cer);
		
		Format rawFormat = Format.getRawFormat();
		XMLOutputter outPuter = new XMLOutputter(rawFormat);
		ByteArrayOutputStream BOut = new ByteArrayOutputStream();

		try {
			outPuter.output(Doc, BOut);
			String str = BOut.toString("gbk");
			BOut.close();

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return BOut.toByteArray();
	}
		
	public static byte[] createSaveLogXml(String signerId,String signName,String docID,String mac,String userID,String signLogInfo,String certPath,String inputOutPut,String operation) {

		Element DATA = new Element("DATA");
		Document Doc = new Document(DATA);

		// Every value becomes an attribute of one DOCUMENT element under DATA, and certPath is
		// written under the name certId. Any serialization exception is swallowed.
		Element Document = new Element("DOCUMENT");
		Document.setAttribute("sealId", signerId);
		Document.setAttribute("userId", userID);
		Document.setAttribute("sealName", signName);
		Document.setAttribute("mac", mac);
		Document.setAttribute("signLogInfo", signLogInfo);
		Document.setAttribute("docId", docID);
		Document.setAttribute("certId", certPath);
		Document.setAttribute("operation", operation);//操作
		Document.setAttribute("isSystemOutputOrInput", inputOutPut);
		DATA.addContent(Document);
		
		
		Format rawFormat = Format.getRawFormat();
		XMLOutputter outPuter = new XMLOutputter(rawFormat);
		ByteArrayOutputStream BOut = new ByteArrayOutputStream();

		try {
			outPuter.output(Doc, BOut);
			String str = BOut.toString("gbk");
			BOut.close();

		} catch (Exception e) {
		}

		return BOut.toByteArray();
	}
  
	 /**
	  * Takes a File the caller has already resolved; the String overload below builds it from a
	  * path.
	  */
	 public static byte[] getPDFFileData(File file) {
	        byte bData[] = null;
	        try {
	                FileInputStream in = new FileInputStream(file);
	                bData = new byte[(int) file.length()];
	                in.read(bData);
	                in.close();
	        } catch (IOException e) {
	            bData = null;
	        }
	        return bData;
	    }
    /**
     * 读取DAT文件返回字节数组
     * 
     * @param datPath 文件路径
     * @return
     */
    public static byte[] getDatFileData(String datPath) {
	byte bData[] = null;
	bData = FileUtils.getPDFFileData(datPath);
	return bData;
    }

    public static byte[] getPDFFileData(String path) {
		byte bData[] = null;
		try {
				File file = new File(path);
			  FileInputStream in = new FileInputStream(file);
			  bData = new byte[(int) file.length()];
			  in.read(bData);
			  in.close();
		} catch (IOException e) {
		    bData = null;
		}
		return bData;
	}

	
	public static String getIsSuesss() {
		return isSuesss;
	}

	public static void setIsSuesss(String isSuesss) {
		FileUtils.isSuesss = isSuesss;
	}
	
	/**
	 * 获取pdf文件的保存路径
	 * @param isSign 0 NeedSigns 1 NotNeedSigns 2 download 3 upload
	 */
	public String getPdfFilePath(FileUtils fileUtils,String fileDir,String isSign) {
		// fileDir is concatenated directly, so it must end with '/'. For example, "/sdcard/" with
		// isSign "0" gives "/sdcard/esa/NeedSigns". esa must be created first because creatSDDir
		// makes only one level.
		String saveDir = fileDir+"esa";
		if(!fileUtils.isFileExist(saveDir)) {
			fileUtils.creatSDDir(saveDir);
		}
		String saveDir2 = null;
		if("0".equals(isSign)) {
			saveDir2 = saveDir+"/NeedSigns";
		}else if("1".equals(isSign)) {
			saveDir2 = saveDir+"/NotNeedSigns";
		}
		else if("2".equals(isSign))
		{
			saveDir2 = saveDir + "/download";
		}
		else if("3".equals(isSign))
			{
				saveDir2 = saveDir + "/upload";
			}
		// For an isSign other than "0" to "3", saveDir2 stays null and new File(null) inside
		// isFileExist throws NullPointerException.
		if(!fileUtils.isFileExist(saveDir2)) {
			fileUtils.creatSDDir(saveDir2);
		}
		return saveDir2;
	}
}
