/*
 * Opens the PDF named by the "bnd" extra and keeps one PdfRenderer for the activity's lifetime; a
 * secured file is first decrypted into a cache copy. showPage renders one page into a bitmap at
 * twice the page's size and updates the "n / total" label. The prev and next buttons step
 * pageIndex through the pages, and onDestroy closes the renderer.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.EncryptionDecryption;

/**
 * Shows a downloaded PDF page by page with Android's PdfRenderer. The "bnd" extra names it:
 * PDFNAME (title), PDFPATH (folder), PDFURL (file name), and ISSECURED for a file kept
 * encrypted, which is decrypted into the cache to be shown.
 */
public class PDFViewActivity extends Activity implements View.OnClickListener {

	private PdfRenderer renderer;
	private ImageView iv_page;
	private TextView tv_page;
	/**
	 * Zero-based index of the page on screen. It changes only when showPage accepts an index, so
	 * prev and next always step from the page last shown.
	 */
	private int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdf_view);
		Bundle bnd = getIntent().getBundleExtra("bnd");
		((TextView) findViewById(R.id.tv_title)).setText(bnd.getString("PDFNAME"));
		iv_page = (ImageView) findViewById(R.id.iv_page);
		tv_page = (TextView) findViewById(R.id.tv_page);
		findViewById(R.id.btn_prev).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		try {
			File file = new File(bnd.getString("PDFPATH"), bnd.getString("PDFURL"));
			// The whole encrypted file is read into memory, and the decoded bytes overwrite the
			// single cache file "view.pdf", so opening a second secured PDF replaces the first
			// copy.
			if (bnd.getBoolean("ISSECURED")) {
				File plain = new File(getCacheDir(), "view.pdf");
				try (FileOutputStream out = new FileOutputStream(plain)) {
					out.write(EncryptionDecryption.AES_Decode(Files.readAllBytes(file.toPath()), new byte[0]));
				}
				// From here on, the renderer reads the decrypted copy instead of the stored file.
				file = plain;
			}
			// If anything here throws, renderer stays null, so showPage and onDestroy do nothing
			// and only the failure text is shown.
			renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
			showPage(0);
		} catch (Exception | LinkageError e) {
			// A host without PdfRenderer's implementation (Robolectric) fails with a LinkageError.
			e.printStackTrace();
			tv_page.setText(R.string.pdf_open_failed);
		}
	}

	private void showPage(int index) {
		// Out-of-range requests are ignored rather than clamped. For example, Next on the last
		// page of a 5-page file calls showPage(5), which returns and leaves "5 / 5" on screen.
		if (renderer == null || index < 0 || index >= renderer.getPageCount()) {
			return;
		}
		pageIndex = index;
		PdfRenderer.Page page = renderer.openPage(index);
		// Doubling each side turns a 612 x 792 page into a 1224 x 1584 bitmap, which is
		// 1224*1584*4 = 7,755,264 bytes at ARGB_8888.
		Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
		// render draws only the page content, so the bitmap is filled white first to give the page
		// a background instead of transparency.
		bitmap.eraseColor(Color.WHITE);
		page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
		// PdfRenderer allows only one open page at a time, so the page must be closed before the
		// next showPage can open another.
		page.close();
		iv_page.setImageBitmap(bitmap);
		tv_page.setText((index + 1) + " / " + renderer.getPageCount());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_prev) {
			showPage(pageIndex - 1);
		} else if (id == R.id.btn_next) {
			showPage(pageIndex + 1);
		} else if (id == R.id.btn_back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (renderer != null) {
			renderer.close();
		}
		super.onDestroy();
	}
}
