package com.selnozo.andarbahar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.utils.Card;
import com.utils.EN;
import com.utils.Events;
import com.utils.Music;
import com.utils.NumberFormat;

/**
 * Result of a round, from Playing's extras: won or lost, the side the card fell on, the chips and
 * the round's rank. Continue starts the next round; lobby asks through Alert type 2 whether to
 * leave the table.
 */
public class Winner extends BaseAd implements View.OnClickListener {
    Button continueButton, lobbyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.winner);

        Intent intent = getIntent();
        boolean isWin = intent.getBooleanExtra("iswin", false);
        ((TextView) findViewById(R.id.winnerresult)).setText(isWin ? "You Won" : "You Lost");
        ((TextView) findViewById(R.id.winnerchoice)).setText(intent.getStringExtra("choice"));
        ((TextView) findViewById(R.id.winnerchips)).setText((isWin ? "+" : "-")
                + NumberFormat.getNumFormat(intent.getLongExtra("chips", 0) + ""));
        findViewById(R.id.winnercard).setBackgroundResource(Card.card[intent.getIntExtra("card", 0)]);

        continueButton = findViewById(R.id.winnercontinue);
        lobbyButton = findViewById(R.id.winnerlobby);
        continueButton.setOnClickListener(this);
        lobbyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Music.clickSound();
        if (v == continueButton) {
            Events.sendToPlay(Events.sendEvent(EN.ContinuePlayNow));
        } else if (v == lobbyButton) {
            Intent to = new Intent(this, Alert.class);
            to.putExtra("data", Events.alert("Do you want to leave the table?", 2).toString());
            startActivity(to);
        }
        finish();
    }
}
