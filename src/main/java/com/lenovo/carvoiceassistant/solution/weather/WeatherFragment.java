/*
 * A CommonFragment whose header is titled 天气 at construction; WeatherSolution adds the weather
 * views and shows it.
 */
package com.lenovo.carvoiceassistant.solution.weather;

import com.lenovo.carvoiceassistant.fragment.CommonFragment;
import com.lenovo.carvoiceassistant.iflytek.WeatherResult;
import com.lenovo.carvoiceassistant.solution.Solution;

public class WeatherFragment extends CommonFragment
{
    public WeatherFragment(Solution solution) {
        super(solution);
        setHeaderTitle("天气");
    }
    public void updateWeather(WeatherResult[] r)
    {
    }
	
}
