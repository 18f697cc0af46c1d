/*
 * Collects an ID number and a birthday into a UserItem created in onCreate, then adds it to
 * share.setupItem on confirm. The input buttons open InputHelper dialogs, and their callbacks fill
 * both the visible text views and the UserItem. The confirm button checks only the views tagged
 * 1101 and 1102 before adding. It then returns result code 1 and finishes, which makes Setup
 * rebuild its list.
 */
package com.dradetor.FYH.Setup;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradetor.FYH.R;
import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.common.CommonFunction;
import com.dradetor.library.common.CommonFunctionCallBackActivity;
import com.dradetor.library.common.InputHelper;
import com.dradetor.library.data.UserItem;

public class SetupAddNewDataInput extends CommonFunctionCallBackActivity
{
    private RelativeLayout base;
    /**
     * One UserItem per opening of the screen; the two input callbacks fill in its fields.
     */
    private UserItem saveUserItem;
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.setup_addnew );
        ApplicationShare.getCommonList().setupTheme( this );
        saveUserItem = new UserItem();
        base = (RelativeLayout) findViewById( R.id.base );
    }

    // tag 1: confirm, tag 2: clear the entries
    public void allFunctionkButtonlistener( View view )
    {
        // The view's tag is parsed as an int, so a tag that is not numeric throws
        // NumberFormatException.
        int which = Integer.parseInt( view.getTag().toString() );
        String message = "";
        switch( which )
        {
            case 1:
                TextView idTv = (TextView) base.findViewWithTag( "1101" );
                TextView birthDateTv = (TextView) base.findViewWithTag( "1102" );
                // The ID is checked first, so when both entries are empty only the ID message is
                // shown.
                if( idTv.getText().toString().length() == 0 )
                    message = "請輸入身分證字號";
                else if( birthDateTv.getText().toString().length() == 0 )
                    message = "請選擇生日";

                if( message.length() > 0 )
                    CommonFunction.showAlertDialog( context, "驗證錯誤", message );
                else
                {
                    addNewUser();
                }
                break;
            case 2:
                // Clears the two entries tagged 1101 and 1102 that confirm reads.
                for( int i = 0; i < 2; i++ )
                {
                    view = base.findViewWithTag( String.valueOf( i + 1101 ) );
                    TextView tv = (TextView) view;
                    tv.setText( "" );
                }
                break;
        }
    }

    private void addNewUser()
    {
        // A user that already exists is not added again, but result 1 is still set, so Setup
        // redraws its list either way.
        if( !share.setupItem.isUserExist( saveUserItem ) )
        {
            share.setupItem.getUserItems().add( saveUserItem );
            share.setupItem.save();
        }
        setResult( 1 );
        finish();
    }

    // tag 1001: ID number, tag 1002: birthday
    public void inputDataDialog( View view )
    {
        int which = Integer.parseInt( view.getTag().toString() );
        switch( which )
        {
            case 1001:
                InputHelper.getInstance().inputText( context, ( Button ) view, "請輸入身分證字號", 10, new InputHelper.Callback()
                {
                    @Override
                    public void inputCompletion( Button button, String input )
                    {
                        // The ID is upper-cased before validation, so a lowercase letter is
                        // accepted and stored in upper case. Invalid input leaves the earlier text
                        // and item value unchanged.
                        input = input.toUpperCase();
                        if( CommonFunction.isValidIDorRCNumber( input ) )
                        {
                            TextView tv = (TextView) findViewById( R.id.idTv );
                            tv.setText( input );
                            saveUserItem.setIdNumber( input );
                        }
                        else
                        {
                            CommonFunction.showAlertDialog( context, "", "輸入的身分證字號格式不正確" );
                        }
                    }
                } );
                break;
            case 1002:
                InputHelper.getBirthdayTW( context, ( Button ) view, new InputHelper.BirthdayTWCallback()
                {
                    @Override
                    public void inputCompletion( String birthdayEng, String year, String month, String birthdayChinese )
                    {
                        TextView source = (TextView) findViewById( R.id.birthDateTv );
                        source.setText( birthdayChinese );
                        // The item keeps both birthday formats from the callback: the
                        // Chinese-format string shown on screen and the English-format one.
                        saveUserItem.setBirthdayCH( birthdayChinese );
                        saveUserItem.setBirthday( birthdayEng );
                    }
                } );
                break;
        }
    }
}
