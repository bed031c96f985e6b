package com.zenteren.decimalfractionincf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Vibrator;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import b.b.k.d;

import app.fraction.s;
import c.b.a.b.a.e;
import java.math.BigDecimal;
import java.util.Arrays;

public class MainActivity extends d implements View.OnTouchListener, View.OnClickListener {

    public static AsyncTask runningTask;
    public SharedPreferences prefs;
    public Button baseButton, clearButton, expandButton;
    public ProgressBar progressBar;
    public EditText denominatorInput, decimalField;
    public TextView statusView;
    public int inputState, calcPhase, displayMode, maxMatrixSize;
    public boolean isReadOnly, computing, registered, connectionFailed;
    public boolean compChanged = false, isNegative = false;
    public boolean isNewFraction = true, keyFocusLocked = false, hasChanged = false;
    public String defaultResult, inputText, lastInput, resultText = "";
    public String greenFontTag = "<font color='#009f00'>";
    public BluetoothSocket socket = null;
    public BluetoothDevice device = null;

    public class ConvertTask extends AsyncTask<Long, Integer, String[]> {
        // remainders (times ten) seen so far, by digit position
        public long[] calculated_numbers_sequence;
        public int occurSum;
        public int OCCUR_Pos_In_Sequence;
        public long positionABC;
        public int DataLen;
        public int outputLen;
        // digits of the quotient, by position
        public long[] nabs;
        public Long numerator;
        public Long denominator;
        public Long wholePart;
        public Long commonDivisor;
        public int text_len = 0;

        public ConvertTask(Context tmContext) {
        }

        public final boolean keepGoing(long cur_put, long index, long nabobo) {
            int start = text_len;
            if (index == 1 && cur_put == 0) {
                nabs[(int) index] = nabobo;
                calculated_numbers_sequence[(int) index] = cur_put * 10;
                return false;
            } else if (calculated_numbers_sequence[start] == cur_put * 10) {
                nabs[(int) index] = nabobo;
                positionABC = index;
                OCCUR_Pos_In_Sequence = start + 1;
                occurSum += OCCUR_Pos_In_Sequence;
                outputLen = getRemainder(MainActivity.this) + 1;
                return true;
            } else {
                nabs[(int) index] = nabobo;
                calculated_numbers_sequence[(int) index] = cur_put * 10;
                return false;
            }
        }

        public final long[] toTwoAndFive(long number) {
            long[] ret = new long[2];

            long orig_number = number;
            long factors_of_two = 0;

            while (number % 2 == 0) {
                ++factors_of_two;
                number /= 2;
                orig_number /= 2;
            }

            ret[0] = factors_of_two;
            ret[1] = countFactorsOfFive(orig_number);

            return ret;
        }

        public final long countFactorsOfFive(long number) {
            long factors_of_five = 0;
            while (number % 5 == 0) {
                ++factors_of_five;
                number /= 5;
            }
            return factors_of_five;
        }

        @Override
        public String[] doInBackground(Long... params) {
            computing = true;
            String[] out = new String[5];
            out[4] = "";
            numerator = params[0];
            denominator = params[1];
            wholePart = params[2];
            positionABC = 0;
            OCCUR_Pos_In_Sequence = 0;
            occurSum = 0;

            calculated_numbers_sequence = new long[Integer.valueOf(Long.toString(denominator + 2 <= prefs.getInt("maxDecimal", 1000000) ? denominator + 2 : prefs.getInt("maxDecimal", 1000000)))];

            DataLen = 0;
            outputLen = 0;
            StringBuilder outputSb = new StringBuilder();

            nabs = new long[calculated_numbers_sequence.length];
            Arrays.fill(nabs, -1);
            Arrays.fill(calculated_numbers_sequence, -1);

            if (numerator == 0 || denominator == 0) {
                out[0] = "";
                return out;
            }

            if (numerator >= denominator) {
                wholePart = wholePart + numerator / denominator;
                numerator = numerator % denominator;
            }

            commonDivisor = MainActivity.this.gcd(numerator, denominator);
            if (commonDivisor != 0 && commonDivisor != 1) {
                numerator = numerator / commonDivisor;
                denominator = denominator / commonDivisor;
            }

            // the factors 2 and 5 of the denominator give the length of the non-repeating part
            long[] tf = toTwoAndFive(denominator);
            BigDecimal dec;

            if (tf[0] == 0 && tf[1] == 0) {
                text_len = 0;

            } else if (tf[0] != 0 && tf[1] == 0) {
                int po2 = (int) tf[0];
                BigDecimal b2 = new BigDecimal(2);
                BigDecimal one = new BigDecimal(1);

                dec = one.divide(b2.pow(po2));
                text_len = dec.scale();

            } else if (tf[0] == 0 && tf[1] != 0) {
                int po5 = (int) tf[1];
                BigDecimal b5 = new BigDecimal(5);
                BigDecimal one = new BigDecimal(1);

                dec = one.divide(b5.pow(po5));
                text_len = dec.scale();

            } else {
                int po2 = (int) tf[0];
                int po5 = (int) tf[1];
                BigDecimal b2 = new BigDecimal(2);
                BigDecimal b5 = new BigDecimal(5);
                BigDecimal one = new BigDecimal(1);
                BigDecimal b_of_2 = b2.pow(po2);
                one = one.divide(b5.pow(po5).multiply(b_of_2));
                text_len = one.scale();
            }

            while ((DataLen < calculated_numbers_sequence.length) && (!isCancelled())) {
                long rem = numerator % denominator;
                long nabobo = numerator / denominator;
                numerator = rem * 10;

                DataLen++;
                outputLen++;

                if (!keepGoing(rem, DataLen - 1, nabobo) && outputLen <= getRemainder(MainActivity.this)) {
                    continue;
                }

                if (DataLen > getRemainder(MainActivity.this)) {
                    // padding with '\0', stripped again in onPostExecute
                    outputSb.setLength(getGroupIndex(MainActivity.this) + 1);
                    for (int i = 0; i <= 19; i++) {
                        if (i == 0) {
                            nabs[0] = wholePart;
                            out[3] = "F" + wholePart;
                        } else {
                            if (i == text_len + 1)
                                outputSb.append("<font color='#009f00'>");
                            if (i < nabs.length)
                                outputSb.append(nabs[i]);
                        }
                    }
                    outputSb.append("...</font>");
                    out[0] = outputSb.toString();
                    out[1] = Long.toString(getRemainder(MainActivity.this));
                    out[2] = Long.toString(text_len + 1);
                    computing = false;
                    return out;
                }

                else if (nabs[(int) positionABC] == 0 && nabs[OCCUR_Pos_In_Sequence] == 0 && OCCUR_Pos_In_Sequence == positionABC) {
                    out[0] = "";
                    computing = false;
                    return out;
                }

                else if (nabs[(int) positionABC] == 0 && nabs[OCCUR_Pos_In_Sequence] == 0 && OCCUR_Pos_In_Sequence + 1 == positionABC) {
                    out[0] = "";
                    computing = false;
                    return out;
                }

                else if (positionABC > getGroupIndex(MainActivity.this)) {
                    outputSb.setLength(getGroupIndex(MainActivity.this) + 1);
                    for (int i = 0; i <= 19; i++) {
                        if (i == 0) {
                            nabs[0] = wholePart;
                            out[3] = "B" + wholePart;
                        } else {
                            if (i == OCCUR_Pos_In_Sequence)
                                outputSb.append("<font color='#009f00'>");
                            if (i < nabs.length)
                                outputSb.append(nabs[i]);
                            if (i == 19) {
                                outputSb.append("...</font>");
                                break;
                            }
                        }
                    }
                    out[0] = outputSb.toString();
                    out[1] = Long.toString(positionABC);
                    out[2] = Long.toString(text_len + 1);

                }
                else {
                    for (int i1 = 0; i1 < (nabs.length < 18 ? nabs.length : 18); i1++) {
                        if (i1 == 0) {
                            nabs[0] = wholePart;
                            out[3] = String.valueOf(wholePart);
                        } else {
                            if (i1 == OCCUR_Pos_In_Sequence)
                                outputSb.append("<font color='#009f00'>");
                            outputSb.append(nabs[i1]);
                            if (i1 == (nabs.length < 18 ? nabs.length : 18))
                                outputSb.append("</font>");
                        }
                    }

                    if (positionABC > 18) {
                        long last_index_to_print = nabs.length;
                        String s = outputSb.toString();
                        if (positionABC < last_index_to_print) {
                            out[0] = s;
                            if (isFlagged(MainActivity.this))
                                out[4] = "" + nabs[(int) positionABC - 2] + nabs[(int) positionABC - 1] + nabs[(int) positionABC];
                        } else
                            out[0] = s;
                    } else
                        out[0] = outputSb.toString();
                    out[1] = Long.toString(positionABC);
                    out[2] = Long.toString(OCCUR_Pos_In_Sequence);
                }
                computing = false;
                long[] tmp = new long[DataLen + 1];
                int c = 0;
                for (Long value : nabs)
                    if (value != -1)
                        tmp[c++] = value;
                tmp[c] = -1;

                s.b(tmp, OCCUR_Pos_In_Sequence, isNegative);

                return out;
            }

            for (int i1 = 0; i1 <= 19; i1++) {
                if (i1 == 0) {
                    nabs[0] = wholePart;
                    out[3] = "F" + wholePart;
                } else {
                    if (i1 == text_len + 1) {
                        outputSb.append("<font color='#009f00'>");
                    }
                    outputSb.append(nabs[i1]);
                    if (i1 == 19) {
                        outputSb.append("...</font>");
                    }
                }
            }

            out[0] = outputSb.toString();
            out[1] = Long.toString(getRemainder(MainActivity.this));
            out[2] = Long.toString(text_len + 1);
            computing = false;
            return out;
        }

        @Override
        public void onPreExecute() {
            if (isSyncing(MainActivity.this)) {
                getHandler().removeCallbacksAndMessages(null);
                statusView.setText(getLastKey(MainActivity.this));
                setSyncing(MainActivity.this, false);
            }
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(String[] out) {
            int s = inputState;
            inputState = 1;

            try {
                String decimalPart = out[0].replaceAll("\u0000", "").replaceAll("-1", "").replaceAll("-", "");
                if (decimalPart.equals("")) {
                    if (!computing)
                        progressBar.setVisibility(View.GONE);
                    resultText = "";
                    return;
                }
                if (out[3].matches("^F.+$")) {
                    saveValues(MainActivity.this, "  .## > " + out[1] + "     \u1e5d = " + out[2], getLastKey(MainActivity.this));
                    String od = decimalPart.replaceAll("^F", "");

                    if (isNegative)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            decimalField.setText(Html.fromHtml(String.format("-%s.%s", out[3].replaceAll("^F", ""), od), Html.FROM_HTML_MODE_LEGACY));
                        else
                            decimalField.setText(Html.fromHtml(String.format("-%s.%s", out[3].replaceAll("^F", ""), od)));
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        decimalField.setText(Html.fromHtml(String.format("%s.%s", out[3].replaceAll("^F", ""), od), Html.FROM_HTML_MODE_LEGACY));
                    else
                        decimalField.setText(Html.fromHtml(String.format("%s.%s", out[3].replaceAll("^F", ""), od)));

                    if (isEditing(MainActivity.this))
                        expandButton.setVisibility(View.VISIBLE);

                    getClearButton(MainActivity.this).setVisibility(View.GONE);

                    if (!computing)
                        progressBar.setVisibility(View.GONE);
                    resultText = "";
                    return;
                }

                if (!out[3].matches("^B.+$") || !isAutoMode(MainActivity.this)) {

                    setRoundingFlag(MainActivity.this, Boolean.TRUE);
                    saveValues(MainActivity.this, "  .## = " + out[1] + "     \u1e5d = " + out[2], getLastKey(MainActivity.this));

                    if (decimalPart.length() < 38) {
                        if (isNegative) {
                            if (getRoundingFlag(MainActivity.this)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                    decimalField.setText(Html.fromHtml("-" + out[3] + "." + decimalPart.replaceAll("-", ""), Html.FROM_HTML_MODE_LEGACY));
                                else decimalField.setText(Html.fromHtml("-" + out[3] + "." + decimalPart.replaceAll("-", "")));
                                resultText = "-" + out[0];
                            } else
                                decimalField.setText(String.format("-%s.%s", out[3], decimalPart));
                        } else {
                            if (getRoundingFlag(MainActivity.this)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                    decimalField.setText(Html.fromHtml(out[3] + "." + decimalPart, Html.FROM_HTML_MODE_LEGACY));
                                else decimalField.setText(Html.fromHtml(out[3] + "." + decimalPart));
                                resultText = out[0];
                            } else
                                decimalField.setText(String.format("%s.%s", out[3], decimalPart));
                        }

                        if (isEditing(MainActivity.this))
                            expandButton.setVisibility(View.VISIBLE);

                        getClearButton(MainActivity.this).setVisibility(View.GONE);

                    } else {
                        if (isNegative) {
                            if (getRoundingFlag(MainActivity.this)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                    decimalField.setText(Html.fromHtml(String.format("-%s.%s...%s", out[3], decimalPart.substring(0, 37), out[4]), Html.FROM_HTML_MODE_LEGACY));
                                else decimalField.setText(Html.fromHtml(String.format("-%s.%s...%s", out[3], decimalPart.substring(0, 37), out[4])));
                                resultText = "-" + out[0];
                            } else {
                                decimalField.setText(String.format("-%s.%s...", out[3], decimalPart.substring(0, 37)));
                            }
                        } else {
                            if (getRoundingFlag(MainActivity.this)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                    decimalField.setText(Html.fromHtml(String.format("%s.%s...%s", out[3].replaceAll("^B", ""), decimalPart.substring(0, 37), out[4]), Html.FROM_HTML_MODE_LEGACY));
                                else decimalField.setText(Html.fromHtml(String.format("%s.%s...%s", out[3].replaceAll("^B", ""), decimalPart.substring(0, 37), out[4])));
                                resultText = out[0];
                            } else
                                decimalField.setText(String.format("%s.%s...", out[3], decimalPart.substring(0, 37)));
                        }

                        if (isAutoMode(MainActivity.this))
                            getClearButton(MainActivity.this).setVisibility(View.VISIBLE);
                    }
                } else {
                        saveValues(MainActivity.this, "  .## = " + out[1] + "     \u1e5d = " + out[2], getLastKey(MainActivity.this));

                        String od = decimalPart.replaceAll("^B", "");

                        if (isNegative)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                decimalField.setText(Html.fromHtml(String.format("-%s.%s", out[3].replaceAll("^B", ""), od), Html.FROM_HTML_MODE_LEGACY));
                            else
                                decimalField.setText(Html.fromHtml(String.format("-%s.%s", out[3].replaceAll("^B", ""), od)));
                        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            decimalField.setText(Html.fromHtml(out[3].replaceAll("^B", "") + "." + od, Html.FROM_HTML_MODE_LEGACY));
                        else
                            decimalField.setText(Html.fromHtml(out[3].replaceAll("^B", "") + "." + od));

                        if (isEditing(MainActivity.this))
                            expandButton.setVisibility(View.VISIBLE);

                        getClearButton(MainActivity.this).setVisibility(View.GONE);

                        if (!computing)
                            progressBar.setVisibility(View.GONE);
                        resultText = "";
                        return;
                    }
                denominatorInput.setSelection(denominatorInput.getText().length());
                if (!computing)
                    progressBar.setVisibility(View.GONE);
                inputState = s;
            } catch (Error error) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                long[] pattern = {0, 50, 100, 50};
                if (v != null) {

                    if (v.hasVibrator()) {
                        v.vibrate(pattern, -1);
                    }
                } else {
                    Toast.makeText(MainActivity.this, R.string.max_exceeded, Toast.LENGTH_SHORT).show();
                }
            }

        }

        @Override
        public void onCancelled() {
            runningTask = null;
            statusView.setText(getLastKey(MainActivity.this));
            if (!computing)
                progressBar.setVisibility(View.GONE);
        }

    }

    public class ConnectionListener implements e {
        public ConnectionListener() {
        }

        @Override
        public void a(int deviceId) {
            if (isFinishing()) {
                return;
            }

            connectionActive = false;
            connectionFailed = false;
            dialogPending = true;
            showDialog(1);
        }

        @Override
        public void b(int deviceId) {
            if (isFinishing()) {
                return;
            }
            connectionActive = true;
            connectionFailed = false;
            dialogPending = true;
        }

        @Override
        public void c(int deviceId) {
            if (isFinishing()) {
                return;
            }
            connectionActive = true;
            connectionFailed = false;
            dialogPending = false;
            showDialog(1);
        }

    }
}
