/*
 * Answers weather voice intents. processLogic reads the queried date and the result array from the
 * intent JSON, builds one card per result, shows at most three cards in a panel, and writes the
 * results whose date matches the query into a summary line. It then adds the user's utterance as a
 * chat bubble, followed by the weather container, and shows the one WeatherFragment created in the
 * constructor. An intent without data is declined by returning false.
 */
package com.lenovo.carvoiceassistant.solution.weather;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.iflytek.Data;
import com.lenovo.carvoiceassistant.iflytek.VoiceCloudIntent;
import com.lenovo.carvoiceassistant.iflytek.WeatherResult;
import com.lenovo.carvoiceassistant.solution.ISolutionInterface;
import com.lenovo.carvoiceassistant.solution.Solution;
import com.lenovo.carvoiceassistant.solution.others.ChatView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 天气业务
 *
 */
public class WeatherSolution extends Solution
{
	WeatherFragment weatherFragment;
    private static final int MAX_DAYS = 3; // 显示最大天数
	public WeatherSolution(ISolutionInterface ui)
	{
		super(ui);
		// One fragment is created per solution and reused for every query; processLogic points
		// mFragment at it again.
		mFragment = weatherFragment = new WeatherFragment(this);
	}

    @Override
    public boolean processLogic(VoiceCloudIntent intent)
    {
        Data data = intent.getData();


        if (data != null)
        {
            mFragment = weatherFragment;

            // The match below is exact string equality, so today is formatted as yyyy-MM-dd to
            // line up with result dates in that form.
            String dates = intent.getFromJson("semantic.slots.datetime.date", String.class);

            // An intent without a date asks for today.
            if(dates == null || dates.equals("CURRENT_DAY"))
            {
	            Date d = new Date();
	            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); //可以方便地修改日期格式
	            dates= formatter.format(d);
            }
            ArrayList<WeatherResult> weatherResultList = new ArrayList<WeatherResult>();
            ViewGroup weatherContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_weather_container, null);
            TextView weatherText = (TextView) weatherContainer.findViewById(R.id.textView1);
            ViewGroup weatherPannel = (ViewGroup) weatherContainer.findViewById(R.id.weather_pannel);
            weatherText.setVisibility(View.GONE);

            // cnt counts results to enforce the panel cap, and s gathers the summary text across
            // all matching results.
            int cnt = 0;
            String s = "";
            WeatherResult[] results = intent.getFromJson("data.result", WeatherResult[].class);
            
            
            for (WeatherResult result : results)
            {
                // Every result is given a card, even beyond the cap, but only the first MAX_DAYS
                // cards are attached.
                View weatherView = LayoutInflater.from(getContext()).inflate(R.layout.view_weather, null);
                TextView tdate = (TextView) weatherView.findViewById(R.id.date);
                TextView tweather = (TextView) weatherView.findViewById(R.id.wether);
                TextView ttemp = (TextView) weatherView.findViewById(R.id.temp);

                String date = result.date;
                String weather = result.weather;
                String temp = result.tempRange;
                tdate.setText(date);
                tweather.setText(weather);
                ttemp.setText(temp);

                // The pre-increment makes cnt 1 for the first result, so with MAX_DAYS at 3
                // results one to three are added and the fourth onward is dropped. A weight of 1
                // splits the panel width evenly among the shown cards.
                if (++cnt <= MAX_DAYS) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    lp.setMargins(10, 10, 10, 10);

                    weatherPannel.addView(weatherView, lp);
                }


                System.out.println("dates=" + dates + " date=" + date);
                // Matching results beyond the cap still reach the summary line. When two results
                // match, the second is appended straight after the first with no separator between
                // them.
                if (dates.equals(date)) {
                    // 追加与所查日期匹配的天气信息
                    weatherText.setVisibility(View.VISIBLE);

                    s += date + " " + weather + " " + temp;
                    weatherText.setText(s);
                }
            }

            // The utterance is shown in a chat bubble from the chat_left layout and added ahead of
            // the weather container.
            ChatView chatView = new ChatView(getContext(), R.layout.chat_left);
            chatView.setText(intent.getText());

            addView(chatView.getView());
            addView(weatherContainer);

            showFragment(weatherFragment);
            return true;
        }
        // Without data, nothing is added or shown and the intent is left unhandled here.
        return false;
    }

}
