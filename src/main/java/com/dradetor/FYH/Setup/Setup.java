/*
 * Shows a settings screen as one ListView that mixes button rows with detail rows for the saved
 * departments and saved users, and showData rebuilds it from share.setupItem after every change.
 * Button rows open a department picker, start SetupAddNewDataInput to add a user, set or change
 * the password, or clear everything. Detail rows delete the item at their stored index. Every add,
 * delete, password change or clear edits share.setupItem and calls its save before the list is
 * redrawn. Going back warns when users exist without a password, and when the screen was opened
 * with the register intent type it hands a register result back if a department is saved.
 */
package com.dradetor.FYH.Setup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dradetor.FYH.R;
import com.dradetor.library.SubFunction.CommonList;
import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.common.CommonFunction;
import com.dradetor.library.common.CommonFunctionCallBackActivity;
import com.dradetor.library.common.InputHelper;
import com.dradetor.library.data.CommandPool;
import com.dradetor.library.data.DivListInfoItem;
import com.dradetor.library.data.SetupShowItem;
import com.dradetor.library.data.UserItem;

import java.util.ArrayList;
import java.util.Locale;

public class Setup extends CommonFunctionCallBackActivity
{
    private ListView base;
    /**
     * True only when the starting intent carries CommandPool.register under CommandPool.intenType;
     * the default of -1 covers intents that lack that extra.
     */
    private boolean isBackToRegister;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.setup );
        ApplicationShare.getCommonList().setupTheme( this );
        Intent intent = getIntent();
        isBackToRegister = intent.getIntExtra( CommandPool.intenType, -1 ) == CommandPool.register;
        ((ImageButton) findViewById( R.id.ret )).setOnClickListener( returnToLastPage );
        base = (ListView) findViewById( R.id.base );
        // The list is filled once here. Later edits call showData again, which reuses the adapter
        // set on this first call.
        showData();
    }

    // type 0: title button (titleType 0 add dept, 1 add user, 2 password, 3 clear all)
    // type 1: detail row (detailType 0 dept, 1 user)
    private void showData()
    {
        // Rows are built in a fixed order: add-department button, one row per department, add-user
        // button, one row per user, password button, clear button. For example, 2 departments and
        // 1 user give 1 + 2 + 1 + 1 + 1 + 1 = 7 rows.
        ArrayList<SetupShowItem> setupShowItems = new ArrayList<>();
        SetupShowItem ssItem;
        ssItem = new SetupShowItem();
        ssItem.setType( 0 );
        ssItem.setTitleType( 0 );
        ssItem.setImageId( R.drawable.data0200 );
        setupShowItems.add( ssItem );
        for( int i = 0 ; i < share.setupItem.getDeptItems().size() ; i++ )
        {
            DivListInfoItem divListInfoItem = share.setupItem.getDeptItems().get( i );
            ssItem = new SetupShowItem();
            ssItem.setType( 1 );
            ssItem.setDetailType( 0 );
            ssItem.setDivListInfoItem( divListInfoItem );
            // divIndex holds the position within getDeptItems, not the ListView row, so the delete
            // handler can remove from the backing list directly. Each removal rebuilds all rows,
            // so these indexes never go stale.
            ssItem.setDivIndex( i );
            setupShowItems.add( ssItem );
        }
        ssItem = new SetupShowItem();
        ssItem.setType( 0 );
        ssItem.setTitleType( 1 );
        ssItem.setImageId( R.drawable.data0300 );
        setupShowItems.add( ssItem );
        for( int i = 0 ; i < share.setupItem.getUserItems().size() ; i++ )
        {
            UserItem tmpUserItem = share.setupItem.getUserItems().get( i );
            ssItem = new SetupShowItem();
            ssItem.setType( 1 );
            ssItem.setDetailType( 1 );
            ssItem.setUserItem( tmpUserItem );
            ssItem.setUserIndex( i );
            setupShowItems.add( ssItem );
        }
        ssItem = new SetupShowItem();
        ssItem.setType( 0 );
        ssItem.setTitleType( 2 );
        ssItem.setImageId( R.drawable.data0900 );
        setupShowItems.add( ssItem );
        ssItem = new SetupShowItem();
        ssItem.setType( 0 );
        ssItem.setTitleType( 3 );
        ssItem.setImageId( R.drawable.data1000 );
        setupShowItems.add( ssItem );
        // On the first call there is no adapter, so one is created. Later calls clear and refill
        // the existing adapter, then notify it so the ListView redraws.
        MyCustomAdapter adapter = (MyCustomAdapter) base.getAdapter();
        if( adapter == null )
            base.setAdapter( new MyCustomAdapter( context, R.layout.setup_title_btn_item, setupShowItems ) );
        else
        {
            adapter.clear();
            adapter.addAll( setupShowItems );
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        // A RESULT_OK from a child also closes this screen. The three result checks are
        // independent ifs, so each code is tested on its own.
        if( resultCode == Activity.RESULT_OK )
        {
            // The same flag is set before every finish in this class and before the child activity
            // is started.
            share.setGotoNextPage( true );
            finish();
        }
        // A closeAndReset result from a child is passed on through onUserLeaveHint.
        if( resultCode == CommandPool.closeAndReset )
            onUserLeaveHint();
        // SetupAddNewDataInput returns 1 after its confirm button, so the user rows are rebuilt.
        if( resultCode == 1 )//新增資料
            showData();
    }

    private final View.OnClickListener returnToLastPage = new View.OnClickListener()
    {
        @Override
        public void onClick( View view )
        {
            returnSelectPage();
        }
    };

    private void returnSelectPage()
    {
        // The warning appears only when the password is null and at least one user is saved.
        // Otherwise the screen closes at once.
        if( share.setupItem.getUserPwd() == null && share.setupItem.getUserItems().size() > 0 )
        {
            AlertDialog.Builder ab = new AlertDialog.Builder( this );
            ab.setTitle( "離開？" );
            ab.setMessage( "設定密碼將減少被盜用掛號資訊的可能，請記得再回來設定密碼！！" );
            ab.setNeutralButton( "我不設定", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick( DialogInterface dialog, int which )
                {
                    share.setGotoNextPage( true );
                    finish();
                }
            } );
            // A null listener makes this button only dismiss the dialog, so the user stays here to
            // set a password.
            ab.setNegativeButton( "我要設定驗證密碼", null );
            ab.show();
        }
        else
        {
            // A register result is set only when the screen was opened from registration and at
            // least one department is saved. Otherwise the activity finishes with its default
            // result.
            if( isBackToRegister && share.setupItem.getDeptItems().size() > 0 )//如果是要從掛號回來
            {
                Intent intent = new Intent();
                intent.putExtra( CommandPool.intenType, CommandPool.register );
                setResult( CommandPool.register, intent );
            }
            share.setGotoNextPage( true );
            finish();
        }
    }

    /**
     * Each row's layout is chosen by the item's type, 0 for a title button or 1 for a detail row
     * with a delete button. The passed-in view is never reused, so every row is inflated anew.
     */
    public class MyCustomAdapter extends ArrayAdapter<SetupShowItem>
    {
        public MyCustomAdapter( Context context, int textViewResourceId, ArrayList<SetupShowItem> objects )
        {
            super( context, textViewResourceId, objects );
        }

        @Override
        public View getView( int position, View view, ViewGroup parent )
        {
            LayoutInflater inflater = getLayoutInflater();
            SetupShowItem ssItem = getItem( position );
            if( ssItem.getType() == 0 )
            {
                view = inflater.inflate( R.layout.setup_title_btn_item, parent, false );
                ImageButton ib = (ImageButton) view.findViewById( R.id.titleIB );
                ib.setBackgroundResource( ssItem.getImageId() );
                // The item is kept as the button's tag, so the click handler reads the title type
                // from the clicked view instead of from a position.
                ib.setTag( ssItem );
                ib.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick( View view )
                    {
                        SetupShowItem ssItem = (SetupShowItem) view.getTag();
                        switch( ssItem.getTitleType() )
                        {
                            case 0:
                                addDeptToList();
                                break;
                            case 1:
                                addUserToList();
                                break;
                            case 2:
                                askSetPwd();
                                break;
                            case 3:
                                askCleanItem();
                                break;
                        }
                    }
                } );
                return view;
            }
            if( ssItem.getType() == 1 )
            {
                view = inflater.inflate( R.layout.setup_detail_item, parent, false );
                TextView tv = (TextView) view.findViewById( R.id.detailTV );
                ImageButton ib = (ImageButton) view.findViewById( R.id.deleteIB );
                String itemSN;
                // Department rows show only the division name, and user rows show
                // toHideUserIDString. The same string is reused in the delete confirmation for
                // users.
                switch( ssItem.getDetailType() )
                {
                    case 0:
                        itemSN = String.format( Locale.TAIWAN, "%s", ssItem.getDivListInfoItem().getDivName() );
                        tv.setText( itemSN );
                        break;
                    case 1:
                        itemSN = ssItem.getUserItem().toHideUserIDString();
                        tv.setText( itemSN );
                        break;
                }
                ib.setTag( ssItem );
                ib.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick( View view )
                    {
                        SetupShowItem ssItem = ( SetupShowItem ) view.getTag();
                        switch( ssItem.getDetailType() )
                        {
                            case 0:
                                askDeleteDeptItem( ssItem.getDivIndex() );
                                break;
                            case 1:
                                askDeleteUserItem( ssItem.getUserIndex() );
                                break;
                        }
                    }
                } );
                return view;
            }
            // Only types 0 and 1 get a view; showData builds no other types.
            return null;
        }
    }
    /**
     * The dialog lists names in the same order as share.getDept's items, so the chosen index
     * `which` maps straight back into getDivListInfoItems.
     */
    public void addDeptToList()
    {
        int itemCount = share.getDept.getDivListInfoItems().size();
        String[] items = new String[itemCount];
        for( int i=0; i<items.length; i++ )
        {
            items[i] = share.getDept.getDivListInfoItems().get( i ).getDivName();
        }

        CommonList.showItemsDialog( context, "請選擇想要加入的科別名稱", items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                DivListInfoItem divListInfoItem = share.getDept.getDivListInfoItems().get( which );
                // The hospital ID is the selected zone turned into a string, and it is also the
                // key for the duplicate check below.
                String hospitalID = String.valueOf( ApplicationShare.getCommonList().getSelectZone() );
                String hospitalName = ApplicationShare.getCommonList().getHospitalAlias();
                // A department is added only if the item and hospital ID pair is not already
                // saved. A duplicate choice does nothing and shows no message.
                if( !share.setupItem.isDeptExist( divListInfoItem, hospitalID ) )
                {
                    divListInfoItem.setHospitalID( hospitalID );
                    divListInfoItem.setHospitalName( hospitalName );
                    share.setupItem.getDeptItems().add( divListInfoItem );
                    share.setupItem.save();
                    showData();
                }
            }
        } );
    }

    private void askDeleteDeptItem( final int position )
    {
        // The item is read before the dialog so its division and hospital names can appear in the
        // message. The final position is removed only on confirm.
        final DivListInfoItem divListInfoItem = share.setupItem.getDeptItems().get( position );

        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( "刪除經常看診科別" );
        builder.setMessage( String.format( Locale.TAIWAN, "請問是否確定刪除%s(%s)?", divListInfoItem.getDivName(), divListInfoItem.getHospitalName() ) );
        builder.setPositiveButton( "確定刪除", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                share.setupItem.getDeptItems().remove( position );
                share.setupItem.save();
                showData();
            }
        } );
        builder.setNegativeButton( "取消刪除", null );
        builder.show();
    }

    //region Add New User
    private void addUserToList()
    {
        Intent intent = new Intent();
        intent.setClass( this, SetupAddNewDataInput.class );
        share.setGotoNextPage( true );
        // Request code 0 is not checked in onActivityResult, which handles the child only by its
        // result code. A code of 1 there rebuilds the user rows.
        startActivityForResult( intent, 0 );
    }

    private void askDeleteUserItem( final int position )
    {
        final UserItem userItem = share.setupItem.getUserItems().get( position );
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( "刪除預設使用者" );
        builder.setMessage( "請問是否確定刪除預設使用者為" + userItem.toHideUserIDString() + "的資訊?" );
        builder.setPositiveButton( "確定刪除", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                share.setupItem.getUserItems().remove( position );
                share.setupItem.save();
                showData();
            }
        } );
        builder.setNegativeButton( "取消刪除", null );
        builder.show();
    }
    //endregion

    private void askSetPwd()
    {
        // A null or empty password leads to first-time entry, capped at 12 characters. Otherwise
        // the user must confirm, then type the current password before changePwd opens.
        if( share.setupItem.getUserPwd() == null || share.setupItem.getUserPwd().length() < 1 )
        {
            InputHelper.getInstance().inputText( context, null, "請輸入掛號密碼", 12, new InputHelper.Callback()
            {
                @Override
                public void inputCompletion( Button button, String input )
                {
                    if( input.length() >= 1 )
                    {
                        // Passwords are stored upper-cased, so checks ignore case: "abc" is saved
                        // as "ABC", and a later "Abc" matches it at 365.
                        share.setupItem.setUserPwd( input.toUpperCase() );
                        share.setupItem.save();
                    }
                    else
                        CommonFunction.showAlertDialog( context, "", "密碼至少要一個字，請重新輸入" );
                }
            } );
        }
        else
        {
            new AlertDialog.Builder( context ).setTitle( "" ).setMessage( "是否要修改密碼" ).setNegativeButton( "取消", null )
                    .setPositiveButton( "確定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick( DialogInterface dialogInterface, int i )
                        {
                            InputHelper.getInstance().inputText( context, null, "請輸入原密碼", 12, new InputHelper.Callback()
                            {
                                @Override
                                public void inputCompletion( Button button, String input )
                                {
                                    if( input.toUpperCase().equals( share.setupItem.getUserPwd() ) )
                                        changePwd();
                                    else
                                        CommonFunction.showAlertDialog( context, "", "輸入的密碼不正確" );
                                }
                            } );
                        }
                    } ).setCancelable( false ).show();
        }
    }

    /**
     * Opens a dialog with a new-password field and a confirm field. Both are capped at 12
     * characters, the same limit as first-time entry.
     */
    private void changePwd()
    {
        View dialogView = LayoutInflater.from( context ).inflate( R.layout.change_pwd_datainputdialog, null );
        final EditText pwdET = (EditText) dialogView.findViewById( R.id.pwdET );
        final EditText confirmPwdET = (EditText) dialogView.findViewById( R.id.confirmPwdET );
        InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter( 12 ) };
        pwdET.setFilters( filters );
        confirmPwdET.setFilters( filters );
        pwdET.setOnFocusChangeListener( new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange( View view, boolean hasFocus )
            {
                // The keyboard request is posted to pwdET's message queue, so it runs after the
                // current focus handling returns.
                pwdET.post( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        InputMethodManager imm = ( InputMethodManager ) context.getSystemService( Context.INPUT_METHOD_SERVICE );
                        imm.showSoftInput( pwdET, InputMethodManager.SHOW_IMPLICIT );
                    }
                } );
            }
        } );
        pwdET.requestFocus();
        AlertDialog.Builder builder = new AlertDialog.Builder( context );
        AlertDialog dataInputDialog = builder.setView( dialogView ).setNegativeButton( "取消", null ).setPositiveButton( "確定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialogInterface, int i )
            {
                String pwd = pwdET.getText().toString();
                String confirmPwd = confirmPwdET.getText().toString();
                // Either field empty gives one error, matching fields save the upper-cased
                // password, and different fields give a mismatch error. The builder's button
                // closes the dialog in every case, so after an error the user starts again from
                // the password button.
                if( pwd.length() == 0 || confirmPwd.length() == 0 )
                    CommonFunction.showAlertDialog( context, "", "沒有輸入新密碼" );
                else if( pwd.equals( confirmPwd ) )
                {
                    share.setupItem.setUserPwd( pwd.toUpperCase() );
                    share.setupItem.save();
                }
                else
                    CommonFunction.showAlertDialog( context, "", "兩次輸入的新密碼不同" );
            }
        } ).setCancelable( false ).create();
        dataInputDialog.show();
    }

    private void askCleanItem()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( "清除" );
        builder.setMessage( "請問是否確定清除所有預設資訊?" );
        builder.setPositiveButton( "確定清除", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                // Departments, users and the password are reset together and saved in one call.
                // The list is then redrawn, and the selected zone in appPreferenceItem is reset to
                // -1 and saved on its own.
                share.setupItem.getDeptItems().clear();
                share.setupItem.getUserItems().clear();
                share.setupItem.setUserPwd( null );
                share.setupItem.save();
                showData();
                share.appPreferenceItem.setSelectZone( -1 );
                share.appPreferenceItem.save();
            }
        } );
        builder.setNegativeButton( "取消清除", null );
        builder.show();
    }
}
