/*
 * Built from one JSON row. It copies several string fields and turns the shift label into shiftno
 * 0, 1 or 2. If a getString call throws, the error is logged and every field after it stays unset.
 */
package com.dradetor.library.data;

import org.json.JSONException;
import org.json.JSONObject;

public class OPDProgressItem {
	
	private String bName, cbranch_ID ,depName, introPIC, number, uName ;
    private int shiftno ;

	public OPDProgressItem(JSONObject jsonObject){
		try {
			bName = jsonObject.getString("SEC_SENAME") ;
			// Reads the same key as bName, so both fields hold the same value until setCbranch_ID
			// replaces this one.
			cbranch_ID = jsonObject.getString("SEC_SENAME") ;
			depName = jsonObject.getString("ROM_RONAME") ;
			number = jsonObject.getString("CLC_MAXIMUM") ;
			uName = jsonObject.getString("EMP_EMPNAME") ;
            String time = jsonObject.getString("SHI_EASYNAME") ;
            // The first label gives 0 and the second gives 1, matching CommandPool.timeList
            // positions; any other text gives 2.
            switch(time){
                case "上午":
                    shiftno = 0 ;
                    break ;
                case "下午":
                    shiftno = 1 ;
                    break ;
                default:
                    shiftno = 2 ;
                    break ;
            }
            if( shiftno < 0 )
                shiftno = 0 ;
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}

	public String getbName() {
		return bName;
	}
	public String getCbranch_ID() {
		return cbranch_ID;
	}
	public String getDepName() {
		return depName;
	}
	
	public String getIntroPIC() {
		return introPIC;
	}
	public String getNumber() {
		return number;
	}

	public String getuName() {
		return uName;
	}

    public int getShiftno() {
        return shiftno;
    }



    public void setCbranch_ID(String cbranch_ID) {
        this.cbranch_ID = cbranch_ID;
    }
}
