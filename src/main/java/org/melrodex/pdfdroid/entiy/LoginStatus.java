/*
 * Holds the outcome of a login as twenty String fields with plain accessors and no logic. Apart
 * from flag, error, userId, isDevice and isCert, the fields form a grid of five settings (sign,
 * new, down, flow and sign mode) for each of three kinds: doc, contract and accessory. Because
 * every value is a String, the accessors never convert or check a value, and a field that was
 * never set reads as null.
 */
package org.melrodex.pdfdroid.entiy;

public class LoginStatus {
	
	private String	 flag;	
	private String	 signdoc;	
	private String	 signContract;
	private String	 newdoc;		
	private String	 newContract;
	private String	 downdoc;	
	private String	 downContract;
	private String	 isDevice;	
	private String	 isCert;		
	private String error;
	private String userId;
	
	/**
	 * The flow and sign-mode fields for doc and contract complete the first two columns of the
	 * grid. They follow the same get/set pattern as the fields above.
	 */
	private String	 flowdoc;	
	private String	 flowContract;	
	private String docSignMode;
	private String contractSignMode;
	
	/**
	 * The accessory column repeats the doc and contract settings. Its names keep their lower case
	 * as written, so the sign-mode accessor is getAccessorysignMode, not getAccessorySignMode.
	 */
	private String signaccessory;	
	private String newaccessory;	
	private String accessorysignMode;	
	private String flowaccessory;	
	private String downaccessory;
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getSigndoc() {
		return signdoc;
	}
	public void setSigndoc(String signdoc) {
		this.signdoc = signdoc;
	}
	public String getSignContract() {
		return signContract;
	}
	public void setSignContract(String signContract) {
		this.signContract = signContract;
	}
	public String getNewdoc() {
		return newdoc;
	}
	public void setNewdoc(String newdoc) {
		this.newdoc = newdoc;
	}
	public String getNewContract() {
		return newContract;
	}
	public void setNewContract(String newContract) {
		this.newContract = newContract;
	}
	public String getDowndoc() {
		return downdoc;
	}
	public void setDowndoc(String downdoc) {
		this.downdoc = downdoc;
	}
	public String getDownContract() {
		return downContract;
	}
	public void setDownContract(String downContract) {
		this.downContract = downContract;
	}
	public String getIsDevice() {
		return isDevice;
	}
	public void setIsDevice(String isDevice) {
		this.isDevice = isDevice;
	}
	public String getIsCert() {
		return isCert;
	}
	public void setIsCert(String isCert) {
		this.isCert = isCert;
	}
	public String getFlowdoc() {
		return flowdoc;
	}
	public void setFlowdoc(String flowdoc) {
		this.flowdoc = flowdoc;
	}
	public String getFlowContract() {
		return flowContract;
	}
	public void setFlowContract(String flowContract) {
		this.flowContract = flowContract;
	}
	public String getDocSignMode() {
		return docSignMode;
	}
	public void setDocSignMode(String docSignMode) {
		this.docSignMode = docSignMode;
	}
	public String getContractSignMode() {
		return contractSignMode;
	}
	public void setContractSignMode(String contractSignMode) {
		this.contractSignMode = contractSignMode;
	}
	public String getSignaccessory() {
		return signaccessory;
	}
	public void setSignaccessory(String signaccessory) {
		this.signaccessory = signaccessory;
	}
	public String getNewaccessory() {
		return newaccessory;
	}
	public void setNewaccessory(String newaccessory) {
		this.newaccessory = newaccessory;
	}
	public String getAccessorysignMode() {
		return accessorysignMode;
	}
	public void setAccessorysignMode(String accessorysignMode) {
		this.accessorysignMode = accessorysignMode;
	}
	public String getFlowaccessory() {
		return flowaccessory;
	}
	public void setFlowaccessory(String flowaccessory) {
		this.flowaccessory = flowaccessory;
	}
	public String getDownaccessory() {
		return downaccessory;
	}
	public void setDownaccessory(String downaccessory) {
		this.downaccessory = downaccessory;
	}
	
	
}
