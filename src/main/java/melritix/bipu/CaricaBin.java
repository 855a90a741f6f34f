/*
 * Declares an activity with no behaviour beyond AppCompatActivity.
 */
package melritix.bipu;

import androidx.appcompat.app.AppCompatActivity;

public class CaricaBin extends AppCompatActivity {
}
