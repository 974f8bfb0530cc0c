package ir.priredor.natel.main.ui.main

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent, so the content draws behind the system bars and must handle
        // insets itself.
        enableEdgeToEdge()
        setContent {
            AppNavGraph()
        }
    }
}
