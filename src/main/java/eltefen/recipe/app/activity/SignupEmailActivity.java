/*
 * Collects a user name, email and password, checks them locally and passes them to EmailLogin to
 * send the sign-up request. The outcome returns through onLoginSuccess, which marks the user
 * authorized on success. It then finishes with RESULT_OK or RESULT_CANCELED so the starting screen
 * learns the result. The toolbar's back arrow also finishes with RESULT_CANCELED.
 */
package eltefen.recipe.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import eltefen.recipe.app.R;
import eltefen.recipe.app.utility.EmailLogin;
import eltefen.recipe.app.utility.Utils;

public class SignupEmailActivity extends AppCompatActivity
    implements EmailLogin.ILoginProccess {
  @Bind(R.id.toolbar)
  Toolbar toolbar;
  @Bind(R.id.et_userName)
  EditText etUserName;
  @Bind(R.id.et_email)
  EditText etEmail;
  @Bind(R.id.et_password)
  EditText etPassword;
  private boolean isAccepted;
  private EmailLogin emailLogin;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sign_up_email);
    ButterKnife.bind(this);
    setupToolbar();
  }

  @Override
  public void onLoginSuccess(boolean isSuccess) {
    if (isSuccess) {
      Utils.setAuthorized(this, true);
      setResult(Activity.RESULT_OK);
      finish();
    } else {
      Toast.makeText(this, "Unfortunately sign up failed", Toast.LENGTH_SHORT).show();
      setResult(Activity.RESULT_CANCELED);
      finish();
    }
  }

  @OnClick(R.id.btn_join)
  public void signIn() {
    boolean isAllFieldsOk;
    boolean isUserNameEmpty = TextUtils.isEmpty(etUserName.getText().toString());
    boolean isEmailEmpty = TextUtils.isEmpty(etEmail.getText().toString());
    boolean isPasswordWrong = TextUtils.isEmpty(etPassword.getText().toString());
    // The password needs at least six characters: a five-character entry gives 5 <= 5 and fails,
    // while six passes; this check also rejects an empty password.
    boolean isPasswordWrongLength = etPassword.getText().toString().length() <= 5;

    Log.d("passwd:", " length:" + etPassword.getText().toString().length());

    isAllFieldsOk = !isUserNameEmpty && !isEmailEmpty && !isPasswordWrong && !isPasswordWrongLength ? true : false;

    if (isAllFieldsOk) {
      // The activity is passed as the first argument and as the ILoginProccess listener, so the
      // result comes back to onLoginSuccess.
      new EmailLogin(this, etUserName.getText().toString(), etEmail.getText().toString(),
          etPassword.getText().toString(), this).send();
    } else {
      // Any failing check gives the same generic toast, without saying which field is at fault.
      Toast.makeText(this, "Check fields", Toast.LENGTH_SHORT).show();
    }
  }

  private void setupToolbar() {
    if (toolbar != null) {
      toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey600_24dp);
      setSupportActionBar(toolbar);
      if (getSupportActionBar() != null) {
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      }
      // The navigation click cancels directly instead of going through onOptionsItemSelected, so
      // the caller always gets RESULT_CANCELED.
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setResult(Activity.RESULT_CANCELED);
          finish();
        }
      });
    }
  }

}
