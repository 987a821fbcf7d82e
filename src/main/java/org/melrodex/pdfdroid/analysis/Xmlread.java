/*
 * Turns server replies into result objects and converts Base64 text for them. Most XML parsers
 * here wrap the reply in a StringReader, build a JDOM tree with SAXBuilder and copy the root ERROR
 * attribute onto the result. Three of them read the child elements only when ERROR is "0". A
 * JDOMException or IOException replaces the error with "error". The Base64 helpers decode
 * attribute and element text during parsing and are also public for callers.
 * batchValidationAnalysis reads JSON with Gson instead of XML, and every method is static with no
 * state shared between calls.
 */
package org.melrodex.pdfdroid.analysis;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.melrodex.pdfdroid.entiy.SaveFileStatus;
import org.melrodex.pdfdroid.entiy.SealImag;
import org.melrodex.pdfdroid.entiy.SealList;
import org.melrodex.pdfdroid.entiy.SignSealList;
import org.melrodex.ui.viewer.BatchValidation;
import org.melrodex.ui.viewer.SignOrDelectLog;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

public class Xmlread {
	//手机签章文件列表转换对象
	public static SignSealList sealFileListAnalysis(String signInfo){
		StringReader sr = new StringReader(signInfo);
		InputSource is = new InputSource(sr);
		SAXBuilder sb=new SAXBuilder();
		SignSealList ssl = new SignSealList();
		ArrayList<SealList> signSealList = new ArrayList<SealList>();
		try {
			Element foo=sb.build(is).getRootElement();
			ssl.setError(foo.getAttributeValue("ERROR"));
			if("1".equals(foo.getAttributeValue("ERROR"))){
				return ssl;
			}
			if("0".equals(foo.getAttributeValue("ERROR"))){
				List tmp = foo.getChildren();
		        for(int i=0;i<tmp.size();i++){
		        	Element file = (Element)tmp.get(i);
		        	if("Seal".equals(file.getName().toString())){
		        		SealList sealList = new SealList();
		        		sealList.setCertId(file.getAttributeValue("ID"));
		        		sealList.setSealId(file.getAttributeValue("sealId"));
		        		sealList.setName(getFromBASE64String(file.getAttributeValue("Name")));
		        		sealList.setCode(getFromBASE64String(file.getAttributeValue("Code")));
		        		sealList.setImei(file.getAttributeValue("LoginName"));
		        		signSealList.add(sealList);
		        	}
		        }
		        ssl.setSeList(signSealList);
			}	
		} catch (JDOMException e) {
  			ssl.setError("error");
		} catch (IOException e) {
			ssl.setError("error");
		}	
		return ssl;
	}

	//签章图片解析转换对象
	public static SealImag sealImgAnalysis(String signInfo){
		StringReader sr = new StringReader(signInfo);
		InputSource is = new InputSource(sr);
		SAXBuilder sb=new SAXBuilder();
		SealImag sig = new SealImag();
		try {
			Element foo=sb.build(is).getRootElement();
			sig.setError(foo.getAttributeValue("ERROR"));
			if("1".equals(foo.getAttributeValue("ERROR"))){
				return sig;
			}
			if("0".equals(foo.getAttributeValue("ERROR"))){
				List tmp = foo.getChildren();
		        for(int i=0;i<tmp.size();i++){
		        	Element file = (Element)tmp.get(i);
		        	if("IMGFIlE".equals(file.getName().toString().trim())){
		        		sig.setSealId(file.getAttributeValue("SEALID"));
		        		sig.setSealCode(file.getAttributeValue("SEALCODE"));
		        		sig.setSealName(getFromBASE64String(file.getAttributeValue("SEALNAME")));
		        		sig.setSealType(file.getAttributeValue("SEALTYPE"));
		        		sig.setSealOrgName(getFromBASE64String(file.getAttributeValue("SEALORGNAME")));
		        		// The literal CDATA markers are stripped first because '<', '!' and '['
		        		// are not Base64 characters. Left in the text, they would make
		        		// Base64.decode throw, and the helper would then store null as the image.
		        		sig.setSealImg(getFromBASE64Byte(delectSign(file.getText())));
		        	}
		        }
			}	
		} catch (JDOMException e) {
			sig.setError("error");
		} catch (IOException e) {
			sig.setError("error");
		}	
		return sig;
	}
	   //去掉指定字符串
		public static String delectSign(String tmpImg){
			tmpImg = tmpImg.replace("<![CDATA[", "");
			tmpImg = tmpImg.replace("]]>", "");
			return tmpImg;
		}
		//判断签章销章信息
		public static SignOrDelectLog getSignOrDelectAnalysis(String sSignOrDelect){
			StringReader sr = new StringReader(sSignOrDelect);
			InputSource is = new InputSource(sr);
			SAXBuilder sb=new SAXBuilder();
			SignOrDelectLog signDelectlog = new SignOrDelectLog();
			try {
				Element foo=sb.build(is).getRootElement();
				signDelectlog.setFalg(foo.getAttributeValue("ERROR"));
			} catch (JDOMException e) {
				signDelectlog.setFalg("error");
			} catch (IOException e) {
				signDelectlog.setFalg("error");
			}
			return signDelectlog;
		}
		//用Base64编码
		public static byte[] getFromBASE64ByteEncode(byte[] data) {
			if(data.length<0){
				return null;
			}
			byte[] bos;
			try {
				bos = Base64.encode(data, Base64.NO_WRAP);
			} catch (Exception e) {
				return null;
			}
			return bos;
		}
		//用Base64解码
		public static byte[] getFromBASE64Byte(String data) {
			if (data == null) return null;
			byte[] bb;
			try {
				bb = Base64.decode(data.getBytes(), Base64.DEFAULT);
			} catch (Exception e) {
				return null;
			}
			return bb;
		}
		//用Base64编码
		public static String getFromBASE64ByteEncode(String str) {
			if (str == null) return null;
			try {
				byte[] data = Base64.encode(str.getBytes("utf-8"), Base64.NO_WRAP);
				return new String(data);
			} catch (Exception e) {
				return null;
			}
		}
		
		//用Base64解码
		public static String getFromBASE64String(String data) {
			if (data == null) return null;
			byte[] bb;
			String value;
			try {
				bb = Base64.decode(data.getBytes(), Base64.DEFAULT);
				value = new String(bb,"gbk");
			} catch (Exception e) {
				return null;
			}
			return value;
		}
		
		//用Base64编码
		public static String getFromBASE64StringEncode(byte[] data) {
			if(data.length<0){
				return null;
			}
			byte[] bos;
			String fvalue;
			try {
				bos = Base64.encode(data, Base64.DEFAULT);
				fvalue = new String(bos);
			} catch (Exception e) {
				return null;
			}
			return fvalue;
		}
		
		//用Base64解码
		public static String getFromBASE64StringUft(String data) {
			if (data == null) return null;
			byte[] bb;
			String value;
			try {
				bb = Base64.decode(data.getBytes(), Base64.DEFAULT);
				value = new String(bb,"utf-8");
			} catch (Exception e) {
				return null;
			}
			return value;
		}
		
		
			//PDF文档保存状态
			public static SaveFileStatus savePDFFile(String signInfo){
				StringReader sr = new StringReader(signInfo);
				InputSource is = new InputSource(sr);
				SAXBuilder sb=new SAXBuilder();
				SaveFileStatus sig = new SaveFileStatus();
				try {
					Element foo=sb.build(is).getRootElement();
					sig.setError(foo.getAttributeValue("ERROR"));
					if("0".equals(foo.getAttributeValue("ERROR"))){
						List tmp = foo.getChildren();
				        for(int i=0;i<tmp.size();i++){
				        	Element file = (Element)tmp.get(i);
				        	if("DOCUMENT".equals(file.getName().toString())){
				        		sig.setFlag(file.getAttributeValue("RESULT"));
				        	}
				        }
					}
				} catch (JDOMException e) {
					sig.setError("error");
				} catch (IOException e) {
					sig.setError("error");
				}
				return sig;
			}
			//服务器时间
			public static String getServiceTimeAnalysis(String serviceTime){
				String time = "";
				StringReader sr = new StringReader(serviceTime);
				InputSource is = new InputSource(sr);
				SAXBuilder sb=new SAXBuilder();
				try {
					Element foo=sb.build(is).getRootElement();
					Element doc = foo.getChild("DOCUMENT");
					if (doc != null) {
						time = doc.getAttributeValue("TIME");
					}
				} catch (JDOMException e) {
				} catch (IOException e) {
				}
				return time;
			}
			
			//批量校验签名
			public static ArrayList<BatchValidation> batchValidationAnalysis(String batchValidation){
				ArrayList<BatchValidation> mbatchValidation = new ArrayList<BatchValidation>();
				Gson gson = new Gson();
			    ArrayList<BatchValidation> fromJson = gson.fromJson(batchValidation, new TypeToken<List<BatchValidation>>() {
				    }.getType());
				return fromJson;
			}
		}
