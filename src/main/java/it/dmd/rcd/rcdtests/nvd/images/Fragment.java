/*
 * Shows two pictures chosen as a pair by the model's test number, side 0 in image_sx and side 1 in
 * image_dx. Each call of dataModelHasChanged resets both image views, reloads their drawables and
 * re-parents them into their panels on the UI thread.
 */
package it.dmd.rcd.rcdtests.nvd.images;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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

        ImageView imageSx = (ImageView) view.findViewById(R.id.image_sx);
        ImageView imageDx = (ImageView) view.findViewById(R.id.image_dx);

        // Clearing the drawable first makes the view drop the old picture before the new resource
        // is set.
        imageSx.setImageDrawable(null);
        imageSx.setAdjustViewBounds(true);
        imageSx.setImageResource(model.getImage(getActivity(), 0));

        imageDx.setImageDrawable(null);
        imageDx.setAdjustViewBounds(true);
        imageDx.setImageResource(model.getImage(getActivity(), 1));
        
        ((RelativeLayout)view.findViewById(R.id.rl_sx)).removeAllViews();
        ((RelativeLayout)view.findViewById(R.id.rl_dx)).removeAllViews();

        // getBackgroundColor returns a colour value, so setBackgroundColor is used here, not
        // setBackgroundResource.
        view.findViewById(R.id.rl_sx).setBackgroundColor(model.getBackgroundColor());
        view.findViewById(R.id.rl_dx).setBackgroundColor(model.getBackgroundColor());

        ((RelativeLayout)view.findViewById(R.id.rl_sx)).addView(imageSx);
        ((RelativeLayout)view.findViewById(R.id.rl_dx)).addView(imageDx);
 
        imageSx.setVisibility(View.VISIBLE);
        imageDx.setVisibility(View.VISIBLE);

      }
    });
    super.dataModelHasChanged();
  }

  /* ********************************************************************** */
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    super.onCreateView(inflater, container, savedInstanceState);
    model = new Model();
    return view = inflater.inflate(R.layout.test_images_h, container, false);
  }
}
