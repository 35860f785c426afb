// Stand-in for the Conversations XMPP client: starts a conversation with a user name.
package eu.siacs.conversations.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class StartConversationActivity extends XmppActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText name = new EditText(this);
		name.setHint("User name");
		Button start = new Button(this);
		start.setText("Start");
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					xmppConnectionService.findOrCreateConversation(name.getText().toString().trim());
					finish();
				} catch (Exception e) {
					Toast.makeText(StartConversationActivity.this, "Invalid name", Toast.LENGTH_SHORT).show();
				}
			}
		});
		layout.addView(name);
		layout.addView(start);
		setContentView(layout);
	}

	/** A link xmpp://name@server opens the conversation with that name at once. */
	@Override
	protected void refreshUiReal() {
		Uri link = getIntent().getData();
		if (link != null && "xmpp".equals(link.getScheme())) {
			try {
				xmppConnectionService.findOrCreateConversation(link.getHost() != null ? link.getUserInfo() : link.getSchemeSpecificPart());
				startActivity(new Intent(this, ConversationActivity.class));
			} catch (Exception e) {
				Toast.makeText(this, "Invalid name", Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	}
}
