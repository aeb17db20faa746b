/*
 * Shows one picture chosen by the model's test number and repaints it on the UI thread whenever
 * dataModelHasChanged is called. onCreateView must run first, because it creates the model and
 * inflates view.
 */
package it.dmd.rcd.rcdtests.nvd.image;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import it.dmd.rcd.R;
import it.dmd.rcd.rcdtests.AbstractTestFragment;

public class Fragment extends AbstractTestFragment<Model>
{
  View view=null;

  /* ********************************************************************** */

  @Override
  public void dataModelHasChanged(){
    getActivity().runOnUiThread(new Runnable(){
      @Override
      public void run(){
        
        // getBackgroundColor returns a drawable resource id, not a colour, which is why
        // setBackgroundResource is used here.
        view.findViewById(R.id.iv_table).setBackgroundResource(model.getBackgroundColor());
        ((ImageView)view.findViewById(R.id.iv_table)).setImageResource(model.getImage(getActivity()));
      }
    });
    super.dataModelHasChanged();
  }

  /* ********************************************************************** */

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    super.onCreateView(inflater, container, savedInstanceState);
    model = new Model();
    return view = inflater.inflate(R.layout.test_image, container, false);
  }
}
