/*
 * Shows up to four players from NetworkApi's shared arrays, ordered by ranking value from highest
 * to lowest. rank holds player indexes and is sorted by swapping; each row then shows the name and
 * score at its index. Rows whose name is null or "~" are hidden. onClose returns RESULT_OK to the
 * caller.
 */
package vn.calridor.game.ailatrieuphu.online;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import vn.calridor.game.ailatrieuphu.online.network.NetworkApi;
import vn.calridor.game.qplay.ailatrieuphu2012.R;

public class OnlineHighScore extends Activity {
	private static final int[] scoreResourceID = {R.id.high_score_player1, R.id.high_score_player2, R.id.high_score_player3, R.id.high_score_player4 };
	private static final int[] nameResourceID = {R.id.name_player1, R.id.name_player2, R.id.name_player3, R.id.name_player4 };
	private Button closeBut;
	
	private TextView []playerName;
	private TextView []playerScore;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.online_highscore);
		
		playerName = new TextView[4];
		playerScore = new TextView[4];
		
		for(int i = 0; i < 4; i++)
		{
			playerName[i] =(TextView) findViewById(nameResourceID[i]);
			playerScore[i] =(TextView) findViewById(scoreResourceID[i]);
		}
		
		closeBut = (Button) findViewById(R.id.close_but);
		
		NetworkApi network = NetworkApi.getInstance();
		
		// rank[0] keeps the default 0, so the order starts as 0, 1, 2, 3.
		int []rank = new int[4];
		
		rank[1] = 1;
		rank[2] = 2;
		rank[3] = 3;
		
		int temp = 0;
		
		// For each position i, any later index with a strictly higher ranking is swapped in, so
		// ties keep their order. Example: rankings 5, 9, 7, 2 end as order 1, 2, 0, 3.
		for(int i = 0; i < 4; i++){
			
			for(int j = i; j < 4; j ++){
				
				if (network.playerRanking[rank[i]] < network.playerRanking[rank[j]]){
					temp = rank[i];
					rank[i] = rank[j];
					rank[j] = temp;
				}	
			}
		}
		
		for(int i = 0; i < 4; i++){
			
			// Seats with no player are hidden, so fewer than four rows can show.
			if (network.tablePLayersName[rank[i]] == null || "~".equals(network.tablePLayersName[rank[i]])){
				playerName[i].setVisibility(View.GONE);
				playerScore[i].setVisibility(View.GONE);				
			}
			else {
				playerName[i].setText(network.tablePLayersName[rank[i]]);
				playerScore[i].setText("" + network.playerRanking[rank[i]]);		
			}
		}
		
	}
	
	public void onClose(View v){
		setResult(RESULT_OK);
		finish();
	}
}
