/*
 * Shows one welcome page whose image is picked by the index argument; on the last page, index 3, a
 * tap leaves the welcome flow: the stored user is prepared and the main page opened, or
 * LaunchActivity when no user is stored, and the host activity is finished.
 */
package com.draderix.view.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.account.AccountStore;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.activity.LaunchActivity;
import com.draderix.view.module.common.activity.MainActivity;

public class WelcomeFragment extends com.draderix.view.module.common.BaseWelcomeFragment {

	private int index;
	ImageView imageView;
	

	private void setViewContent() {
		imageView.setImageResource(R.drawable.a3);
		switch (index) {
		case 0:
			imageView.setImageResource(R.drawable.a3);
			break;
		case 1:
			imageView.setImageResource(R.drawable.b3);
			break;
		case 2:
			imageView.setImageResource(R.drawable.c3);
			break;
		case 3:
			imageView.setImageResource(R.drawable.d3);
			break;
		// Any index outside 0 to 3 falls back to the first image.
		default:
			imageView.setImageResource(R.drawable.a3);

			break;
		}

	}


	@Override
	protected void findViews() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set, and a missing index key yields 0; this also replaces any value
		// given earlier through setIndex.
		this.index = this.getArguments().getInt("index");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.createView(inflater, container, R.layout.fragment_welcome);
		return fragmentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}



	@Override
	protected void onFragmentResume() {
		super.onFragmentResume();
		// Image and listener are reapplied on every resume; on first creation createView has just
		// run them, so they run twice.
		this.setViewsContent();
		this.setViewsListener();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	protected void setViewsContent() {
		imageView = (ImageView) fragmentView.findViewById(R.id.imagview);
		this.setViewContent();
	}

	@Override
	protected void setViewsListener() {
		if (index == 3) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					User user = AccountStore.getInstance().getUser();
					if (user != null) {
						// Same preparation the splash presenter does before entering the main
						// page: the lock for the user id is attached and the login state set.
						user.setLock_(AccountStore.getInstance().getLock(user.getUserid()));
						user.setLoginState(10001);
					}
					startMainPage(user);
				}
			});
		}
	}

final void startMainPage(User user){
		
		if(user != null){
			AppContext.getInstance().setCurrentUser(user);
			MainActivity.startToMe(getActivity());			
		}else{
			startActivity(new Intent(getActivity(), LaunchActivity.class));
		}
		getActivity().finish();
	}

}
