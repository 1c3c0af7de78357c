package com.lansano.fertility

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Only a view with id textViewFechaUltimoPeriodo receives the date; any other view passed in is
 * left unchanged.
 */
class DatePickerFragment() : DialogFragment(), DatePickerDialog.OnDateSetListener {

    // The target is kept by id in the arguments, so a fragment that the system recreates finds it again
    constructor(view: View) : this() {
        arguments = Bundle().apply { putInt("viewId", view.id) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): DatePickerDialog {
        // Use the current date as the default date in the picker
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // Create a new instance of DatePickerDialog and return it
        return DatePickerDialog(requireActivity(), this, year, month, day)
    }
    override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Write the chosen date into the target field as dd/MM/yyyy
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        // The picker's month is 0-based like Calendar's, so it is set unchanged and MM prints it
        // plus one.
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        val currentDate = sdf.format(calendar.time)
        val view = requireActivity().findViewById<View>(requireArguments().getInt("viewId"))
        if (view?.id == R.id.textViewFechaUltimoPeriodo) {
            (view as AppCompatEditText).setText(currentDate)
        }
    }
}
