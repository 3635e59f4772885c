/*
 * Shows the blacklisted numbers in a list and lets the user add one by picking a contact. init
 * loads the entries from Utils.getBlackList on a worker thread behind a progress dialog, then
 * passes them back to the UI thread. Tapping the add icon opens the contact picker with request
 * code 100. onActivityResult then reads that contact's phone rows, stores the first number with
 * Utils.addToBlackList and appends it to the adapter, so the list updates without a reload.
 */
package com.soltenex.callrecorder01;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltenex.callrecorder01.utils.BlackList;
import com.soltenex.callrecorder01.utils.BlackListAdapter;
import com.soltenex.callrecorder01.utils.Debug;
import com.soltenex.callrecorder01.utils.Utils;

import java.util.ArrayList;

public class BlackListActivity extends BaseActivity {
	ListView lvCallList;
	BlackListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.black_list);
		init();
		initAd(R.id.adLayout);
	}

	private void init() {
		TextView tvTitleText = (TextView)findViewById(R.id.tvTitleText);
		tvTitleText.setText(R.string.black_list);
		
		adapter = new BlackListAdapter(getActivity());
		
		lvCallList = (ListView)findViewById(R.id.lvCallList);
		lvCallList.setOnItemClickListener(itemClickListener);
		lvCallList.setAdapter(adapter);
		
		ImageView imgAddContact = (ImageView)findViewById(R.id.imgAddContact);
		imgAddContact.setOnClickListener(mContactPickListener);
		
		// The dialog is dismissed only in the UI-thread runnable below, once the adapter holds the
		// loaded entries.
		showProgress("Please wait....");
		new Thread(){
			public void run() {
				final ArrayList<BlackList> list = Utils.getBlackList(getActivity());
				
				// Adapter changes must happen on the UI thread, so the list loaded on the worker
				// thread is handed over with runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.addAll(list);
						dismissDialog();
					}
				});
			}
		}.start();
	}
	
    View.OnClickListener mContactPickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        	// Request code 100 is the value onActivityResult checks to recognise this pick.
        	startActivityForResult(i, 100);
        }
    };
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any other request code or a cancelled pick falls through and does nothing.
		if (requestCode == 100 && resultCode == RESULT_OK) {
		    Uri contactData = data.getData();
		    Cursor cur;
			try {
				cur = getContentResolver().query(contactData, null, null, null, null);
				cur.moveToFirst();
				
				Debug.e("", "cur.getCount() : "+cur.getCount());
				
				// HAS_PHONE_NUMBER is read as a string and parsed; a value above zero means the
				// contact has phone rows to query.
				String hasNumber = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				if (Integer.parseInt(hasNumber)>0) {
					 // Phone rows are selected by the picked contact's _ID, which is bound as the
					 // single selection argument.
					 Cursor pCur = getContentResolver().query(
			                 ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
			                 ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
			                 new String[]{cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID))}, null);
					 
					 Debug.e("", "pCur.getCount() : "+pCur.getCount());
					 
			         // only the first number of the contact is taken
			         while (pCur.getCount()>0) {
			        	// The break below means this body runs at most once, so it acts as an if
			        	// on a non-empty cursor.
			        	pCur.moveToFirst();
			        	String contactNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			        	Debug.e("", "number : "+contactNumber);
			        	BlackList bl = new BlackList(getActivity(), contactNumber);
			        	Utils.addToBlackList(getActivity(), bl);
			        	adapter.add(bl);
			        	break;
			        }
					 pCur.close();
				}
		        else{
		        	Toast.makeText(getActivity(), "No number found", Toast.LENGTH_LONG).show();
		        } 
				cur.close();
			} catch (Exception e) {
				e.printStackTrace();
				showToast(getString(R.string.something_went_went), Toast.LENGTH_LONG);
			}
		}
	}
}
