package fennovik;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * Modal progress dialog for an upload run by uploaderTask. Neither the window X nor Close can
 * dismiss it. Only the timer hides it once the task reports done.
 */
class databaseUploader extends JDialog
{
	private String typedText = null; // TEMP, not used
	JProgressBar taskOutput; // displays progress
	private JOptionPane optionPane;//component holding frame, progress bar and close button
	private JTextField pField; //current status line 
	private uploaderTask task; //asynchronous implementation of upload
	public static final int TENTH_OF_A_SECOND = 100 ;
	private Timer timer; // times progress bar

	// ------------constructor
	public databaseUploader(
			Frame frame, 
			String command,
			int number_of_items_to_upload,
			String uploadFileName)
	
	{		
    	super(frame, true);
        setTitle("Upload Monitor");
    	task =  new uploaderTask(command,number_of_items_to_upload,uploadFileName);        
    	
		//-------set up the progress textfield
    	pField = new JTextField(40);
    	pField.setText("Connecting to Database... be patient");  
			    
		//-------create a progress bar        
    	taskOutput = new JProgressBar(0, number_of_items_to_upload);
    	taskOutput.setValue(0);
    	taskOutput.setStringPainted(false);
    	
    	//status of progress
        Object[] array = {"Upload status:", pField, taskOutput };
        Object[] options = {"Close"};

        // create the option pane to hold these
        optionPane = new JOptionPane(array,
                                    JOptionPane.INFORMATION_MESSAGE,
                                    JOptionPane.YES_NO_OPTION,
                                    null,
        							options,
        							null);
        setContentPane(optionPane);

        // Don't allow to close by clicking the X button
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); 
        // Clicking X only shows a message, because DO_NOTHING_ON_CLOSE leaves the window open.
        addWindowListener(new WindowAdapter() 
        {
            public void windowClosing(WindowEvent we)
            {
                JOptionPane.showMessageDialog(
                    databaseUploader.this,
                    "Sorry, I won't let you close this yet!",
                    "Invalid request",
                    JOptionPane.INFORMATION_MESSAGE);
              }
          });		            

        // Refuse the Close button while the upload is running
        optionPane.addPropertyChangeListener(new PropertyChangeListener() 
        {
            public void propertyChange(PropertyChangeEvent e) 
            {
                String prop = e.getPropertyName();

                // Only value changes from this pane matter, and only while it is visible.
                if (isVisible() && (e.getSource() == optionPane) && 
                (prop.equals(JOptionPane.VALUE_PROPERTY) 
                 || prop.equals(JOptionPane.INPUT_VALUE_PROPERTY)))
                {
                	// get the value of this window
                	Object value = optionPane.getValue();

                	// The reset below fires another VALUE_PROPERTY change. Returning here stops
                	// that change from re-entering this handler.
                	if (value == JOptionPane.UNINITIALIZED_VALUE)
                	{
                    	//ignore reset
                      	return;
                	}

               		// JOptionPane fires only when the value changes. Resetting it lets the next
               		// Close press fire again.
               		optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
               		JOptionPane.showMessageDialog(
               			databaseUploader.this,
               			"Please wait for the upload to complete",
               			"Upload in progress",
               			JOptionPane.INFORMATION_MESSAGE);
               		return;                       		                    		
               		}
                  	} 
                });     


        	
           //-----------Create a timer to update the progress bar
            timer = new Timer(TENTH_OF_A_SECOND,new ActionListener() 
            {
                int itemcount = 0; //this just initialises once
            	
            	// A Swing Timer fires on the event dispatch thread every 100 ms, so the bar and
            	// text field are updated directly here.
            	public void actionPerformed(ActionEvent evt) 
                {
            		// set value of progress bar
            		taskOutput.setValue(task.getUploads()); 
            		// set status of progress bar
                    pField.setText(task.getMessage());
                    // if done, finish up
                    if (task.done())
                    {
                        Toolkit.getDefaultToolkit().beep();
                        // The timer is stopped before the message dialogs. Those dialogs keep
                        // events running, and otherwise every tick would report completion again.
                        timer.stop();
	            		//get shipment number and display it
                        String SHIPno = task.getShipmentNo();
                        // "Unknown" means the task got no shipment number. The failure count then
                        // decides what is shown.
                        if(!SHIPno.equals("Unknown")) // success!
                        {
                        	String DispMess="Upload Successful!" + " The shipment number is " + SHIPno +
                        		'\n' + "Remember you must confirm your shipment from the Geneva database website" +
                        		'\n' + "by entering the 'shipment confirm date':" ;
                        	DispMess = DispMess + 
                        	"\nLinks ->Items->Shipments->Select shipment " + SHIPno + "->Enter date";
                         	JOptionPane.showMessageDialog(null,
                         	DispMess,"Upload Successful",                         	                            
	            			JOptionPane.INFORMATION_MESSAGE);                       	                        		                	                        		
                        }// get the number of failed uploads and report it.                        		                	
                        else 
                        {	
                        	int number_of_failed_uploads = task.getNumberOfFailedUploads();

                        	StringBuffer message = new StringBuffer(Integer.toString(number_of_failed_uploads) + " tests failed to upload.\n" );                        	
                        	message.append("Please check the file " + task.getUploadFileName() +".log to find out why.\n");
                        	message.append("If this file does not exist, then your CLASSPATH is not correctly set up, in which case\n");                        	
                        	message.append("a) Your CLASSPATH does not include the SCTTESTxxxxxxxx.jar file, or\n"); 
                        	message.append("b) the SCTTESTxxxxxxxx.jar file does not exist, or\n"); 
                        	message.append("c) Your CLASSPATH does include the SCTTESTxxxxxxxx.jar file, but there is a spelling mistake.");
                        	
                            // Zero or fewer failures is still reported as a success, even without
                            // a shipment number.
                            JOptionPane.showMessageDialog
                    	        (null,number_of_failed_uploads<=0?"Upload Successful!" : message.toString(),"Upload Completed"
                    		     ,JOptionPane.INFORMATION_MESSAGE);                        	                        		
                        }       		
                        // Hiding the dialog ends the modal setVisible call that showed it.
                        setVisible(false); // close progress meter
                    } //end if done
                } //actionPerformed
            }); //anonymous inner class            
  
            // go returns at once, and from then on the timer only polls the task for its state.
            task.go(); // this runs in the background, the timer updates the progress bar
            timer.start();
            
	}// constructor
		      
}// class
