/*
 * Shows the audience vote as four bars, one per answer, whose widths and labels come from
 * percentages built in onCreate. The correct answer and the level come from the intent. After the
 * 50:50 lifeline only the correct answer and falseCase get votes; otherwise all four answers share
 * 100.
 */
package vn.calridor.game.qplay.ailatrieuphu2012;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.Random;

public class KhanGia extends Activity {
	private Button closeBut; //close button 
	private TextView[] percent_choose_number; //4 percent
	private TextView[] percent_choose_show; //4 button
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.khangia);
        
        ///khoi tao cac bien
        percent_choose_number = new TextView[4];
        percent_choose_show = new TextView[4];
        percent_choose_show[0] = (TextView) findViewById(R.id.a);
        percent_choose_show[1] = (TextView) findViewById(R.id.b);
        percent_choose_show[2] = (TextView) findViewById(R.id.c);
        percent_choose_show[3] = (TextView) findViewById(R.id.d);
        
        percent_choose_number[0] = (TextView) findViewById(R.id.percent_a);
        percent_choose_number[1] = (TextView) findViewById(R.id.percent_b);
        percent_choose_number[2] = (TextView) findViewById(R.id.percent_c);
        percent_choose_number[3] = (TextView) findViewById(R.id.percent_d);
        
        closeBut = (Button) findViewById(R.id.close_but);
        
        // trueCase arrives counted from 1 and is turned into an array index here.
        int trueCase = (Integer) this.getIntent().getExtras().get("trueCase") - 1;
        int level = (Integer) this.getIntent().getExtras().get("level");
        boolean used5050 = (Boolean) this.getIntent().getExtras().get("used5050");
        
        int[] percent = new int[4];
        int falseCase;
        Random random = new Random();
        
        if(used5050 == true) {
        	falseCase = (Integer) this.getIntent().getExtras().get("falseCase");
        	
        	percent[0] = 0;
        	percent[1] = 0;
        	percent[2] = 0;
        	percent[3] = 0;
        	// The correct answer's share lies between 50 − 3·level and 99. At level 5, nextInt(65)
        	// yields 0 to 64, which gives 35 to 99, so higher levels let the audience be less
        	// sure.
        	percent[trueCase] = random.nextInt(level*3 + 50) - level*3 + 50;
        	percent[falseCase] = 100 - percent[trueCase];
        } else {
        	percent[0] = random.nextInt(level*3 + 50) - level*3 + 50;
        	// Each later share is drawn from what remains and percent[3] takes the rest, so the
        	// four always add up to 100. For example, 70, then 12 of the remaining 30, then 5 of
        	// the remaining 18, leaves 13.
        	percent[1] = random.nextInt(100 - percent[0]);
        	percent[2] = random.nextInt(100 - percent[0] - percent[1]);
        	percent[3] = 100 - percent[0] - percent[1] - percent[2];
    		// The swap moves the large first draw onto the correct answer; with trueCase 2 in the
    		// example above, C gets 70 and A gets 5.
    		int temp = percent[0];
        	percent[0] = percent[trueCase];
        	percent[trueCase] = temp;
        }
        
        for(int i=0; i<4; i++) {
        	changeWidthBut(percent_choose_show[i], percent_choose_number[i], percent[i]);
        }
                
        //khi nhan vao nut close
        closeBut.setOnClickListener(
        new Button.OnClickListener() {
			public void onClick(View v) {
				KhanGia.this.finish();
			}
		});
        /// xoa bo nho
        Runtime.getRuntime().gc();
    }
    
    @SuppressWarnings("deprecation")
	public void changeWidthBut(TextView but, TextView per, int width) {
    	ViewGroup.LayoutParams layoutParams = but.getLayoutParams();
    	// The bar width in pixels is four thirds of the percentage with integer division, so 75
    	// gives 100 and 70 gives 93.
    	layoutParams.width = width*4/3;		
		but.setLayoutParams(layoutParams);
		per.setText(String.valueOf(width) + "%");
    }
}
