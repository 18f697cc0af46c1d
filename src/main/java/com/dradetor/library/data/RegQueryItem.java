/*
 * Registration record. Gson fills it from the appointment array in FHCReturnDataItem, or the
 * constructor builds one from five values and leaves the rest null. It also provides a cached date
 * wrapper for the visit date and a label lookup for the shift number.
 */
package com.dradetor.library.data;

public class RegQueryItem {

	private String REG_RECNO ;
	private String REG_SECTNO ;
	private String REG_DOCCD ;
	private String REG_VISITDT ;
	private String REG_SHIFTNO ;
	private String REG_ROOMNO ;
	private String REG_VISITNO ;
	private String REG_PATID ;
	private String REG_SHNAME ;
	private String REG_ARRIVALTIME ;
	private String REG_HOSPAREA ;
	
	private String SCD_RONAME ;
	private String SCD_EMPNAME ;
	private String DeptName ;

	/**
	 * Created lazily by getDisplayTimeItem and then reused.
	 */
	private DisplayTimeItem displayTimeItem ;

	public RegQueryItem(String REG_SECTNO , String REG_DOCCD , String REG_VISITDT , String REG_SHIFTNO , String REG_ROOMNO){
		this.REG_SECTNO = REG_SECTNO ;
		this.REG_DOCCD = REG_DOCCD ;
		this.REG_VISITDT = REG_VISITDT ;
		this.REG_SHIFTNO = REG_SHIFTNO ;
		this.REG_ROOMNO = REG_ROOMNO ;
	}

	public DisplayTimeItem getDisplayTimeItem() {
        if( displayTimeItem == null ){
            // Built only once, from REG_VISITDT as it is at the first call. A later setREG_VISITDT
            // does not rebuild it; setDisplayTimeItem must be used to replace it.
            displayTimeItem = new DisplayTimeItem(REG_VISITDT , "yyyyMMdd");
        }
		return displayTimeItem;
	}

	public void setDisplayTimeItem(DisplayTimeItem displayTimeItem) {
		this.displayTimeItem = displayTimeItem;
	}

	public String getREG_HOSPAREA() {
		return REG_HOSPAREA;
	}
	public void setREG_HOSPAREA(String rEG_HOSPAREA) {
		REG_HOSPAREA = rEG_HOSPAREA;
	}
	public String getREG_ARRIVALTIME() {
		return REG_ARRIVALTIME;
	}
	public void setREG_ARRIVALTIME(String rEG_ARRIVALTIME) {
		REG_ARRIVALTIME = rEG_ARRIVALTIME;
	}
	
	public String getREG_RECNO() {
		return REG_RECNO;
	}
	public void setREG_RECNO(String rEG_RECNO) {
		REG_RECNO = rEG_RECNO;
	}
	public String getSCD_RONAME() {
		return SCD_RONAME;
	}
	public void setSCD_RONAME(String sCD_RONAME) {
		SCD_RONAME = sCD_RONAME;
	}
	public String getREG_ROOMNO() {
		return REG_ROOMNO;
	}
	public void setREG_ROOMNO(String rEG_ROOMNO) {
		REG_ROOMNO = rEG_ROOMNO;
	}
	public String getREG_SECTNO() {
		return REG_SECTNO;
	}
	public void setREG_SECTNO(String rEG_SECTNO) {
		REG_SECTNO = rEG_SECTNO;
	}
	public String getREG_DOCCD() {
		return REG_DOCCD;
	}
	public void setREG_DOCCD(String rEG_DOCCD) {
		REG_DOCCD = rEG_DOCCD;
	}
	public String getREG_VISITDT() {
		return REG_VISITDT;
	}
	public void setREG_VISITDT(String rEG_VISITDT) {
		REG_VISITDT = rEG_VISITDT;
	}
	public String getREG_SHNAME() {
		return REG_SHNAME;
	}
	public void setREG_SHNAME(String rEG_SHNAME) {
		REG_SHNAME = rEG_SHNAME;
	}
	public String getREG_VISITNO() {
		return REG_VISITNO;
	}
	public void setREG_VISITNO(String rEG_VISITNO) {
		REG_VISITNO = rEG_VISITNO;
	}
	public String getREG_SHIFTNO() {
		return REG_SHIFTNO;
	}
	public void setREG_SHIFTNO(String rEG_SHIFTNO) {
		REG_SHIFTNO = rEG_SHIFTNO;
	}
	public String getREG_PATID() {
		return REG_PATID;
	}
	public void setREG_PATID(String rEG_PATID) {
		REG_PATID = rEG_PATID;
	}
	public String getSCD_EMPNAME() {
		return SCD_EMPNAME;
	}
	public void setSCD_EMPNAME(String sCD_EMPNAME) {
		SCD_EMPNAME = sCD_EMPNAME;
	}
	
	public String getDeptName() {
		return DeptName;
	}
	public void setDeptName(String deptName) {
		DeptName = deptName;
	}

	/**
	 * REG_SHIFTNO must be "1" to "3"; for example, "2" becomes index 1, the second label. "0" or
	 * "4" throws ArrayIndexOutOfBoundsException, and null or non-numeric text throws
	 * NumberFormatException.
	 */
	public String getTimeCH(){
		return CommandPool.timeList[Integer.valueOf(REG_SHIFTNO)-1] ;
	}
}
