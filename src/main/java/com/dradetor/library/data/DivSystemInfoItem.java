/*
 * A serializable group with a code, a name, a list of DivListInfoItem children and an expand flag.
 * It also offers deepCopy, which clones any object graph by serializing it and reading it back.
 * The list getter never returns null.
 */
package com.dradetor.library.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class DivSystemInfoItem implements Serializable{
    private String divSystem = "";
    private String divSystemName = "";
    private  ArrayList<DivListInfoItem> divListInfoItems = new ArrayList<>() ;
    private Boolean expand = false ;

    /**
     * Writes src to an in-memory byte stream and reads it back, which gives a fully separate
     * object graph. Every object reachable from src must be Serializable; otherwise the write
     * throws an IOException, which is logged here, and null is returned. The caller has to cast
     * the result.
     */
    public static Object deepCopy(Object src){
        ByteArrayOutputStream bos = null ;
        ObjectOutputStream oos = null ;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(src);
            oos.flush();
            // Closing flushes any buffered bytes, so toByteArray below sees the complete stream.
            oos.close();

            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            return ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null ;
    }

    public String getDivSystem() {
        return divSystem;
    }

    public String getDivSystemName() {
        return divSystemName;
    }

    public ArrayList<DivListInfoItem> getDivListInfoItems() {
        // The setter can store null; this replaces it with an empty list, so callers can add to it
        // without a null check.
        if( this.divListInfoItems == null )
            this.divListInfoItems = new ArrayList<>() ;
        return divListInfoItems;
    }



    public void setDivSystem(String divSystem) {
        this.divSystem = divSystem;
    }

    public void setDivSystemName(String divSystemName) {
        this.divSystemName = divSystemName;
    }

    public void setDivListInfoItems(ArrayList<DivListInfoItem> divListInfoItems) {
        this.divListInfoItems = divListInfoItems;
    }

    public Boolean getExpand() {
        return expand;
    }

    public void setExpand(Boolean expand) {
        this.expand = expand;
    }
}
